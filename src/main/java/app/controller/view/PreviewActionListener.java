package app.controller.view;

/**
 * ConfigPreviewPanel calls one of these and then detaches its view.
 */
public interface PreviewActionListener {
    void onUse();

    void edit();

    void close();
}
