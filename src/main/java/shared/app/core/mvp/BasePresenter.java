package shared.app.core.mvp;

/**
 * Base of the presenters: holds the view (the screen) while it is attached.
 */
public class BasePresenter<V> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }
}
