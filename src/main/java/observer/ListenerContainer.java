package observer;

import java.util.function.Consumer;

import shared.app.core.mvp.BasePresenter;

/**
 * A presenter that passes its results to the attached view.
 */
public class ListenerContainer<T> extends BasePresenter<T> {

    public void forEachListener(Consumer<T> action) {
        if (view != null) {
            action.accept(view);
        }
    }
}
