/*
 * Checks RealCertActivity, where a logged-in user submits a name and an ID number or, with
 * isCertified set, views the ones on record. open registers the test on the default EventBus and
 * makes or fetches the backend user for a fixed phone. It then stores a fresh token for that user
 * in preferences before launch, so the page's requests act for that user. Tests read the backend
 * user, the stored user_cert flag, CertSuccessEvent deliveries, toasts and field state.
 */
package com.calnelor.cloudgame.login;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import backend.State;
import cn.raldavik.cpc.R;
import events.CertSuccessEvent;
import util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class RealCertActivityTest {
    @Rule public BackendRule backend = new BackendRule();
    private final List<CertSuccessEvent> certs = new ArrayList<>();
    /**
     * Kept so tests can check the backend user the page acted for.
     */
    private State.User user;

    @Subscribe
    public void on(CertSuccessEvent e) {
        certs.add(e);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private RealCertActivity open(boolean certified) {
        EventBus.getDefault().register(this);
        user = backend.state().userForPhone("13800000000");
        // Written before the activity is built, because the certified page loads the stored
        // identity soon after it starts.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "user_token", backend.state().newToken(user));
        return Robolectric.buildActivity(RealCertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealCertActivity.class).putExtra("isCertified", certified)).setup().get();
    }

    @Test
    public void submitsNameAndIdNumber() throws Exception {
        RealCertActivity a = open(false);
        ((EditText) a.findViewById(R.id.id_input_name)).setText("张三");
        ((EditText) a.findViewById(R.id.id_input_cert)).setText("11010119900307123X");
        a.findViewById(R.id.id_submit).performClick();
        // The page closes once the submission succeeds, so finishing is the signal to check the
        // results.
        assertTrue(backend.await(a::isFinishing));
        // Success shows in three places: the backend user, the user_cert preference and a single
        // CertSuccessEvent.
        assertTrue(user.certified);
        assertTrue(PreferenceUtil.getBoolean(a, "user_cert", false));
        assertEquals(1, certs.size());
        assertEquals(a.getString(R.string.cert_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrMalformedFieldsKeepSubmitOff() {
        RealCertActivity a = open(false);
        // Submit starts disabled while both fields are empty.
        assertFalse(a.findViewById(R.id.id_submit).isEnabled());
        ((EditText) a.findViewById(R.id.id_input_name)).setText("Zhang");
        ((EditText) a.findViewById(R.id.id_input_cert)).setText("11010119900307123X");
        // A Latin-letter name keeps submit off even with an 18-character ID number.
        assertFalse(a.findViewById(R.id.id_submit).isEnabled());
        ((EditText) a.findViewById(R.id.id_input_name)).setText("张三");
        ((EditText) a.findViewById(R.id.id_input_cert)).setText("1101011990");
        // A ten-character ID number keeps submit off even with the name accepted on the line
        // above.
        assertFalse(a.findViewById(R.id.id_submit).isEnabled());
    }

    @Test
    public void serverRefusalShowsFailure() throws Exception {
        RealCertActivity a = open(false);
        ((EditText) a.findViewById(R.id.id_input_name)).setText("张三");
        ((EditText) a.findViewById(R.id.id_input_cert)).setText("ABCDEFGHIJKLMNOPQR");
        // The backend refuses eighteen letters as an ID number, and the page shows the failure
        // string and stays open.
        a.findViewById(R.id.id_submit).performClick();
        assertTrue(backend.await(() -> a.getString(R.string.cert_fail).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
        assertTrue(certs.isEmpty());
    }

    @Test
    public void certifiedUserSeesStoredIdentity() throws Exception {
        State.User stored = backend.state().userForPhone("13800000000");
        stored.realName = "李四";
        // The stored identity is set on the backend user before the page opens.
        stored.realId = "110101199003071234";
        RealCertActivity a = open(true);
        EditText name = a.findViewById(R.id.id_input_name);
        // The identity arrives asynchronously after start, so the name field is polled.
        assertTrue(backend.await(() -> "李四".equals(name.getText().toString())));
        assertEquals("110101199003071234", ((EditText) a.findViewById(R.id.id_input_cert)).getText().toString());
        // For a certified user the name field is disabled, so it can no longer be edited.
        assertFalse(name.isEnabled());
    }
}
