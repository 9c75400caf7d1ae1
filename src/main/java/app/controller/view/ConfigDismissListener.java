/*
 * A single-method callback that reports a dismissal through onDismiss.
 */
package app.controller.view;

public interface ConfigDismissListener {
    void onDismiss();
}
