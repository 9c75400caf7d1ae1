/*
 * Checks that ChargerActivity stays open while a posted SocketChargerStatusModel has enable 1, and
 * finishes once the same object is posted with enable 0.
 */
package com.calnelor.cloudgame.charger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnelor.cloudgame.socket.response.SocketChargerStatusModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargerActivityTest {

    @Test
    public void closesWhenTheServerSwitchesChargerOff() {
        ChargerActivity a = Robolectric.buildActivity(ChargerActivity.class).setup().get();
        SocketChargerStatusModel push = new SocketChargerStatusModel();
        push.mData = new SocketChargerStatusModel.SocketChargerStatus();
        push.mData.enable = 1;
        EventBus.getDefault().post(push);
        // Idling lets work queued on the main thread run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        // The same model instance is posted again with only enable changed, so the finish depends
        // on that field alone.
        push.mData.enable = 0;
        EventBus.getDefault().post(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
