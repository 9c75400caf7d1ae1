package androidx.databinding;

/**
 * The component interface the data-binding runtime refers to; an Android build generates it for
 * each app. Written by hand here: no layout uses binding adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
