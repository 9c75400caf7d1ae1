package app.shared.core.util;

import org.greenrobot.eventbus.EventBus;

import events.SocketStateEvent;

/**
 * Work after a login: the websocket (re)connects with the new token.
 */
public class PostLoginTask {

    public static void execute() {
        EventBus.getDefault().post(new SocketStateEvent(true));
    }
}
