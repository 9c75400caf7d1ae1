/*
 * Singleton that runs the play session's control exchange: buildRequest stores the session id and
 * returns the opening request for sendRequest, and changeResolution later reuses that stored id,
 * so it must come after buildRequest. Each server reply is rebuilt as a BaseMonitorBean and handed
 * to every registered MonitorListener. The chosen resolution and refresh rate are held alongside
 * until release clears them together with the listeners and the session id.
 */
package session;

import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.bean.BaseMonitorBean;
import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.cloudgame.bean.MonitorRes;
import com.calnelor.cloudgame.bean.RefreshRateBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import api.SessionApi;
import app.controller.view.StreamSettings;
import e4.ApiClient;
import e4.ErrorInfo;
import e4.ResultCallback;

/**
 * The play session's control channel to the cloud PC: requests go to the server, its answers
 * reach the registered MonitorListeners. Also keeps the session's display resolution and rate.
 */
public class GameSessionManager {
    public interface MonitorListener {
        void onMonitor(BaseMonitorBean data);
    }

    private static final GameSessionManager INSTANCE = new GameSessionManager();
    /**
     * Copy-on-write lets a listener add or remove listeners inside onMonitor without a
     * ConcurrentModificationException; the loop walks the list as it was when it began.
     */
    private final List<MonitorListener> listeners = new CopyOnWriteArrayList<>();
    private String sessionId;
    private String resolution;
    private RefreshRateBean refreshRate;

    public static GameSessionManager getInstance() {
        return INSTANCE;
    }

    /** Opens the channel of this session (action 1000). */
    public BaseMonitorBean buildRequest(String sessionId) {
        this.sessionId = sessionId;
        return new BaseMonitorBean(1000, sessionId, null);
    }

    public void sendRequest(BaseMonitorBean request) {
        // A new SessionApi proxy is created for each request, and the reply arrives
        // asynchronously.
        ApiClient.getInstance().getRetrofit().create(SessionApi.class).monitor(request)
                .enqueue(new ResultCallback<BaseHttpRes<JsonObject>>() {
                    @Override
                    public void onSuccess(BaseHttpRes<JsonObject> result) {
                        JsonObject answer = result.getData();
                        // A reply without data reaches no listener.
                        if (answer == null) {
                            return;
                        }
                        int action = answer.get("action").getAsInt();
                        // Only action 1001 has its data parsed into MonitorRes; any other action
                        // hands listeners the raw JSON element, so they must check the action
                        // before casting data.
                        Object data = action == 1001 ? new Gson().fromJson(answer.get("data"), MonitorRes.class) : answer.get("data");
                        // Reads the session id at reply time, so a reply that lands after release
                        // carries null.
                        BaseMonitorBean bean = new BaseMonitorBean(action, sessionId, data);
                        for (MonitorListener listener : listeners) {
                            listener.onMonitor(bean);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }
                });
    }

    public void addListener(MonitorListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MonitorListener listener) {
        listeners.remove(listener);
    }

    /** Asks the cloud PC to switch its monitor rate (action 1001); force skips its own checks. */
    public void changeResolution(RefreshRateBean bean, boolean force) {
        // The bean's fields become a JSON object and force is added beside them, giving those
        // fields plus "force": true or false.
        JsonObject data = new Gson().toJsonTree(bean).getAsJsonObject();
        data.addProperty("force", force);
        sendRequest(new BaseMonitorBean(1001, sessionId, data));
    }

    /** The resolution of the stream of this config: the one set last, else the stream setting. */
    public String getResolution(GamePlayConfigBean config) {
        // Without a stored value, the first three characters of the stream setting's resolution
        // parameter are dropped, so that parameter must be at least three characters long.
        return resolution != null ? resolution : StreamSettings.getInstance().getResolutionParam().substring(3);
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setRefreshRate(RefreshRateBean refreshRate) {
        this.refreshRate = refreshRate;
    }

    /**
     * Resets everything so a new session starts with no listeners and falls back to the stream
     * setting for resolution.
     */
    public void release() {
        listeners.clear();
        sessionId = null;
        resolution = null;
        refreshRate = null;
    }
}
