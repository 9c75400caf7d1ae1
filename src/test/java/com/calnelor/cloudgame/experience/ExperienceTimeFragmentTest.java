/*
 * Opens ExperienceTimeFragment through FragmentContainerActivity.start, the way the app does. It
 * checks that the remaining time comes from the launch arguments, the record list from the
 * backend, and later updates from a SocketRemainTimeModel posted on the EventBus. Times go in as
 * seconds and are shown as minutes.
 */
package com.calnelor.cloudgame.experience;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.FragmentContainerActivity;
import com.calnelor.cloudgame.socket.response.SocketRemainTimeModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;
import backend.MyRoutes;
import backend.State;
import cn.raldavik.cpc.R;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class ExperienceTimeFragmentTest {
    @Rule public BackendRule backend = new BackendRule();

    @Test
    public void showsRemainingMinutesRecordsAndPushes() throws Exception {
        State.User user = backend.state().userForPhone("13800000002");
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "user_token", backend.state().newToken(user));
        // The records go in as -90 and then 3600 seconds; the list is expected to show the later
        // one first as +60 and the earlier one as -2.
        MyRoutes.data(backend.state()).addRecord(user.id, "游戏消耗", -90);
        MyRoutes.data(backend.state()).addRecord(user.id, "兑换码兑换", 3600);
        Bundle args = new Bundle();
        args.putInt("remain_time", 600);
        // start needs a calling activity, and the intent it fires is then used to build the real
        // container.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentContainerActivity.start(from, ExperienceTimeFragment.class.getName(), args);
        FragmentContainerActivity a = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView minutes = a.findViewById(R.id.id_time_minute);
        // 600 seconds from the arguments shows as 10 minutes.
        assertEquals("10分钟", minutes.getText().toString());
        RecyclerView list = (RecyclerView) ((FrameLayout) a.findViewById(R.id.id_controller_layout)).getChildAt(0);
        assertTrue(backend.await(() -> list.getAdapter().getItemCount() == 2));
        // A measure and layout pass is needed before the RecyclerView has child rows to read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("+60", ((TextView) list.getChildAt(0).findViewById(R.id.id_experience_time)).getText().toString());
        assertEquals("-2", ((TextView) list.getChildAt(1).findViewById(R.id.id_experience_time)).getText().toString());

        SocketRemainTimeModel push = new SocketRemainTimeModel();
        push.mData = new SocketRemainTimeModel.SocketRemainTimeResponse();
        push.mData.remainTime = 1500;
        // A push of 1500 seconds reaches the fragment once the main looper idles and changes the
        // label to 25 minutes.
        EventBus.getDefault().post(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("25分钟", minutes.getText().toString());
    }
}
