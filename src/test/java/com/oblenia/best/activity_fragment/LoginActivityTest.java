/*
 * Checks LoginActivity against the test server. A wrong password leaves the screen open with an
 * error toast and no uid stored. A right one finishes with RESULT_OK, passes back the
 * MENU_POSITION it was started with and stores the uid. A connection failure given to
 * onHttpResponse only shows the no_data toast.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.application.JPApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Fills both fields, taps login and waits until the screen finishes or a toast appears,
     * whichever the answer causes.
     */
    private LoginActivity login(String uid, String password) {
        // MENU_POSITION 4 is given so the test can see it come back in the result intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.MENU_POSITION, 4);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_account)).setText(uid);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(password);
        // Clears any older toast, so it cannot end the wait below before this login is answered.
        ShadowToast.reset();
        a.findViewById(R.id.btn_login).performClick();
        TestServer.await(() -> a.isFinishing() || ShadowToast.getLatestToast() != null);
        return a;
    }

    @Test
    public void aPasswordLogsInOnlyWhenItIsRight() {
        LoginActivity wrong = login("13800000000", "654321");
        assertFalse(wrong.isFinishing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login must leave the uid unset.
        assertEquals("", JPApplication.getInstance().getUid());

        LoginActivity right = login("13800000000", "123456");
        assertTrue(right.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
        assertEquals(4, shadowOf(right).getResultIntent().getIntExtra(LoginActivity.MENU_POSITION, 0));
        assertEquals("13800000000", JPApplication.getInstance().getUid());
    }

    @Test
    public void aNetworkErrorIsShown() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Delivers request code 1 with a null body and the exception, the form in which a refused
        // connection is reported.
        a.onHttpResponse(1, null, new java.net.ConnectException("Connection refused"));
        assertEquals(a.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
