package app.controller.view;

/**
 * Note the argument order of onSizeChanged: height comes before width.
 */
public interface ConfigChangeListener {
    void onToggle(boolean isOpen, int controllerType);

    void onReset();

    void onSizeChanged(int height, int width);
}
