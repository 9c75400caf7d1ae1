package jsbridge;

/**
 * Hands a native answer back to the page that called.
 */
public interface BridgeCallback {
    void onResult(String result);
}
