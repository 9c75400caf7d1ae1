// Stand-in for the Flutter embedding (host of the Dart UI, not in this repository): the link
// between native code and Dart. With no Dart side, it keeps every call native code sends to Dart
// (getSentCalls) and lets a test play the Dart side (callFromDart).
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {

    /** One call native code sent to Dart. */
    public static final class SentCall {
        public final String channel;
        public final String method;
        public final Object arguments;

        SentCall(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + "#" + method + "(" + arguments + ")";
        }
    }

    private final List<SentCall> sentCalls = new ArrayList<>();
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void send(String channel, String method, Object arguments) {
        sentCalls.add(new SentCall(channel, method, arguments));
    }

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The calls sent to Dart so far, oldest first. */
    public List<SentCall> getSentCalls() {
        return Collections.unmodifiableList(sentCalls);
    }

    /**
     * Delivers a call from the Dart side to the handler registered on the channel; with no handler
     * the result hears notImplemented, as Dart would.
     */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
    }
}
