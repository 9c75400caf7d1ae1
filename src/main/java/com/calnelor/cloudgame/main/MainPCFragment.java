/*
 * Keeps three independent pieces of state (the pool list, the queue length per pool, and the best
 * ping per pool), fed by separate socket events. refresh merges them into the adapter's rows
 * whenever any of them changes. The websocket service is started in onCreate, and events are
 * received only between onStart and onStop, all on the main thread. Pings are measured on a
 * background thread and handed back through a main-thread Handler. Joining a queue swaps the list
 * for a queue panel, and the start push swaps it back before opening the game screen.
 */
package com.calnelor.cloudgame.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.bean.GamePlayConfigBean;
import com.calnelor.cloudgame.gameplay.GamePlayActivity;
import com.calnelor.cloudgame.http.bean.PCBean;
import com.calnelor.cloudgame.login.LoginActivity;
import com.calnelor.cloudgame.service.WebSocketService;
import com.calnelor.cloudgame.socket.request.SocketCloseGameRequest;
import com.calnelor.cloudgame.socket.request.SocketQueueRequest;
import com.calnelor.cloudgame.socket.response.SocketPCQueueModel;
import com.calnelor.cloudgame.socket.response.SocketPoolListModel;
import com.calnelor.cloudgame.socket.response.SocketQueueModel;
import com.calnelor.cloudgame.socket.response.SocketStartGameModel;
import com.helper.web.util.WebViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.raldavik.cpc.R;
import events.SocketStateEvent;
import shared.cloud.core.socket.SocketManager;
import util.PreferenceUtil;

/**
 * The cloud PC tab: the server's pools with ping and queue length; a tap queues for a machine over the
 * websocket, and the start-game push opens the game screen. Opened for a game (a game's enter button),
 * the queue request and the game screen carry that game.
 */
public class MainPCFragment extends BaseFragment implements GameSelectAdapter.ItemClickListener {
    /**
     * Its pcList is replaced in onCreateView and then cleared and refilled by every refresh.
     */
    private final GameSelectAdapter adapter = new GameSelectAdapter();
    /**
     * Brings ping results from the measuring thread back to the main thread, where pings and the
     * adapter are touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * poolId to queue length from the latest queue push. It is rebuilt on each push, so a pool
     * missing from a push reads as 0.
     */
    private final Map<String, Integer> queueLens = new HashMap<>();
    /**
     * poolId to best round trip in ms. Entries are only added or overwritten, never cleared, so a
     * pool keeps its last ping until a new measurement answers.
     */
    private final Map<String, Integer> pings = new HashMap<>();
    /**
     * Replaced rather than modified here, so a ping thread can keep iterating the list it was
     * given while a newer one arrives.
     */
    private List<SocketPoolListModel.SocketPoolBean> pools = new ArrayList<>();
    private View list;
    private View queueLayout;
    private TextView queuePosition;
    /**
     * Set on a successful queue tap and read when the start push builds the game config; null
     * until then.
     */
    private String areaName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A foreground start lets the socket service run while the app is in the background. On
        // Android 8 and later, the service must then call startForeground soon after starting.
        ContextCompat.startForegroundService(requireContext(), new Intent(requireContext(), WebSocketService.class));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_pc, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.pc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter's context, list and listener are plain fields, set here before it is
        // attached.
        adapter.context = getContext();
        adapter.pcList = new ArrayList<>();
        adapter.itemClickListener = this;
        recyclerView.setAdapter(adapter);
        list = recyclerView;
        queueLayout = view.findViewById(R.id.queue_layout);
        queuePosition = view.findViewById(R.id.queue_position);
        view.findViewById(R.id.queue_cancel).setOnClickListener(v -> cancelQueue());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are missed while stopped, except the two sticky ones (pool list and queue
        // lengths), whose latest value is delivered again on registering.
        EventBus.getDefault().register(this);
        // Requested each time the fragment becomes visible; if the socket is down, the connect
        // event below asks again.
        SocketManager.getInstance().send("pool_list", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, PCBean pcBean, int position) {
        Context context = requireContext();
        // Without a login, the user goes to the login screen and no queue request is sent.
        if (!WebViewUtil.isLogin(context)) {
            LoginActivity.startLogin(context);
            return;
        }
        SocketQueueRequest request = new SocketQueueRequest();
        request.userID = WebViewUtil.getLong(context, "user_id", 0L);
        request.token = PreferenceUtil.getString(context, "user_token", "");
        request.poolID = pcBean.poolId;
        // On the PC tab there are no arguments, so game() is Bundle.EMPTY and getInt gives 0 as
        // the game id.
        request.gameID = game().getInt("game_id");
        // If the send reports failure, the queue panel is not shown and the user stays on the
        // list.
        if (!SocketManager.getInstance().send("queue", request)) {
            Toast.makeText(context, R.string.pc_socket_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // Remembered only once the request has gone out.
        areaName = pcBean.getName();
        // The waiting text stays until a queue reply carries a position.
        queuePosition.setText(R.string.pc_queue_waiting);
        showQueue(true);
    }

    private void cancelQueue() {
        SocketCloseGameRequest request = new SocketCloseGameRequest();
        request.userID = WebViewUtil.getLong(requireContext(), "user_id", 0L);
        request.token = PreferenceUtil.getString(requireContext(), "user_token", "");
        // The send result is not checked, and the panel hides at once without waiting for a reply.
        SocketManager.getInstance().send("close_game", request);
        showQueue(false);
    }

    private void showQueue(boolean show) {
        // Exactly one of the queue panel and the list is visible at a time.
        queueLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        list.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketStateEvent event) {
        if (event.connect) {
            // Each new connection asks for the pool list again.
            SocketManager.getInstance().send("pool_list", null);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SocketPoolListModel model) {
        // A reply without data or without a list empties the pools rather than keeping the old
        // ones.
        pools = model.mData == null || model.mData.mPoolList == null ? new ArrayList<>() : model.mData.mPoolList;
        // Rows appear at once with the pings already known; new pings fill in later.
        refresh();
        // Captured so the thread measures this list even if a newer pool list replaces the field
        // in the meantime.
        List<SocketPoolListModel.SocketPoolBean> measured = pools;
        // Each address can block for up to a second, so pinging runs off the main thread, and each
        // pool list event starts its own thread.
        new Thread(() -> {
            for (SocketPoolListModel.SocketPoolBean pool : measured) {
                Integer best = null;
                // The null check sits in the loop condition, so a pool without addresses is
                // skipped without pinging.
                for (int i = 0; pool.ipList != null && i < pool.ipList.size(); i++) {
                    Integer ms = ping(pool.ipList.get(i).ip);
                    // Keeps the smallest answer. For example, replies of 40 ms, none and 25 ms
                    // give a best of 25, and an address that does not answer leaves best
                    // unchanged.
                    best = ms != null && (best == null || ms < best) ? ms : best;
                }
                // A pool where no address answered posts nothing, so its previous ping, if any,
                // stays.
                if (best != null) {
                    // Copied to an effectively final local because the lambda cannot capture best,
                    // which the loop reassigns.
                    Integer result = best;
                    // One post per measured pool, and each post triggers a full refresh.
                    handler.post(() -> {
                        pings.put(pool.poolId, result);
                        refresh();
                    });
                }
            }
        }).start();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SocketPCQueueModel model) {
        // Cleared first so that pools left out of this push fall back to length 0.
        queueLens.clear();
        if (model.mData != null && model.mData.pcQueues != null) {
            for (SocketPCQueueModel.SocketPCQueueBean queue : model.mData.pcQueues) {
                queueLens.put(queue.poolID, queue.queueLen);
            }
        }
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketQueueModel model) {
        // Any non-zero code is treated as failure: its message is shown and the list comes back.
        if (model.getCode() != 0) {
            Toast.makeText(requireContext(), model.getMsg(), Toast.LENGTH_SHORT).show();
            showQueue(false);
        } else if (model.mData != null) {
            // Code 0 with data updates the shown position, while code 0 without data leaves the
            // current text.
            queuePosition.setText(getString(R.string.pc_queue_position, model.mData.queueNumber));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketStartGameModel model) {
        // The panel is hidden first, so the list shows again on returning from the game.
        showQueue(false);
        GamePlayConfigBean config = new GamePlayConfigBean();
        config.setGameIpInfo(model.mData.ip);
        config.setConnectCode(model.mData.session);
        config.setAreaName(areaName);
        // On the PC tab the game id reads 0 and the game name null.
        config.setGameId(game().getInt("game_id"));
        config.gameName = game().getString("game_name");
        config.setGameInfo(config.gameName);
        config.setConnectTime(TimeUtils.getNowString());
        startActivity(new Intent(requireContext(), GamePlayActivity.class).putExtra("game_play_config", config));
    }

    /** The game this list was opened for (arguments "game_id", "game_name"; none on the PC tab). */
    private Bundle game() {
        // Bundle.EMPTY spares callers null checks: missing keys read as 0 from getInt and null
        // from getString.
        return getArguments() == null ? Bundle.EMPTY : getArguments();
    }

    private void refresh() {
        // Rows are rebuilt from scratch, so the three event streams can arrive in any order.
        adapter.pcList.clear();
        adapter.queueMode = false;
        for (SocketPoolListModel.SocketPoolBean pool : pools) {
            Integer queueLen = queueLens.get(pool.poolId);
            int len = queueLen == null ? 0 : queueLen;
            // On if any pool has a queue. For example, lengths 0, 3 and 0 give true, and all zeros
            // leave it false.
            adapter.queueMode |= len > 0;
            // A pool not yet pinged gets a null ping.
            adapter.pcList.add(new PCBean(pool.poolId, pool.name, len, pings.get(pool.poolId)));
        }
        adapter.notifyDataSetChanged();
    }

    /** Round trip to the address in ms (ip is the IPv4 address as a number), null when it does not answer. */
    private static Integer ping(Long ip) {
        if (ip == null) {
            return null;
        }
        try {
            // Splits the number into four bytes, highest first. For example, 3232235777 is
            // 0xC0A80101, giving 192.168.1.1. Each cast to byte keeps only the lowest 8 bits.
            InetAddress address = InetAddress.getByAddress(new byte[]{
                    (byte) (ip >> 24), (byte) (ip >> 16), (byte) (ip >> 8), (byte) (long) ip});
            long start = System.nanoTime();
            // Waits at most 1000 ms. The elapsed nanoseconds are truncated to whole ms, so
            // 23,700,000 ns gives 23.
            return address.isReachable(1000) ? (int) ((System.nanoTime() - start) / 1_000_000) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
