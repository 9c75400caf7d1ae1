package app.shared.core.network;

import e4.ErrorInfo;

/**
 * The failure every callback of the network layer receives; the screens read code and message.
 */
public class BindingError extends ErrorInfo {

    public BindingError(int code, String message) {
        super(code, message);
    }
}
