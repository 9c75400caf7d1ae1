package app.controller.view;

/**
 * Callers control visibility through show, hide and dismiss. They set layer, index, state and
 * scale one at a time.
 */
public interface KeyConfigListener {
    void setLayer(int layer);

    void setTimeout(long timeout);

    void show();

    void hide();

    void dismiss();

    void reset();

    void setPosition(int position);

    void setScale(float scale);

    void setIndex(int index);

    void setState(int state);

    void setVisible(boolean visible);

    void refresh();
}
