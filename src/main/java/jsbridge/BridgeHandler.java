package jsbridge;

/**
 * Native side of one JS bridge handler: data from the page, callback back to it.
 */
public interface BridgeHandler {
    void handle(String data, BridgeCallback callback);
}
