package app.shared.core.util;

import org.greenrobot.eventbus.EventBus;

import events.SocketStateEvent;
import shared.cloud.core.socket.SocketManager;

/**
 * Work after a login: an open websocket is sent the new token, a closed one connects with it.
 */
public class PostLoginTask {

    public static void execute() {
        SocketManager.getInstance().sendToken();
        EventBus.getDefault().post(new SocketStateEvent(true));
    }
}
