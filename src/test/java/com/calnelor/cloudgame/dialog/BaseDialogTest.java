/*
 * Tests BaseDialog through a minimal subclass whose content is a single TextView. The back key
 * must not dismiss it, notifyConfirm and notifyCancel must each reach the callback once without
 * closing it, and show on a finishing activity must leave it hidden.
 */
package com.calnelor.cloudgame.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    /**
     * Exists only to give BaseDialog a content view, which is set after super.onCreate has done
     * the base setup.
     */
    static class TextDialog extends BaseDialog {
        TextDialog(Activity a, DialogCallback cb) { super(a, cb); }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(getContext()));
        }
    }

    @Test
    public void backKeyDoesNotCloseAndButtonsReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // calls[0] counts confirms and calls[1] counts cancels; an array lets the anonymous
        // callback change them.
        int[] calls = new int[2];
        TextDialog dialog = new TextDialog(activity, new BaseDialog.DialogCallback() {
            public void onConfirm() { calls[0]++; }
            public void onCancel() { calls[1]++; }
        });
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.notifyConfirm();
        dialog.notifyCancel();
        assertArrayEquals(new int[]{1, 1}, calls);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aFinishingActivityGetsNoDialog() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        c.get().finish();
        // The callback is null here, and the notifyConfirm call that follows must not throw.
        TextDialog dialog = new TextDialog(c.get(), null);
        dialog.show();
        assertFalse(dialog.isShowing());
        dialog.notifyConfirm();
    }
}
