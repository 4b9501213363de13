/*
 * Drives the SMS login against TestServer. NewLoginActivity checks the agreement box and the phone
 * number, asks the server for a code and starts LoginCodeActivity. The code screen logs in, stores
 * the uid in JPApplication and in the Users table, then finishes the login screen with the chosen
 * tab and its URL as the result. The helpers open the login screen with a tab position and a page
 * URL, fill the form, type a code one box at a time, and click while waiting for a toast, because
 * the server answers off the main flow. A fresh TestServer is started before every test.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.manager.SQLHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.oblenia.best.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS login (NewLoginActivity, then LoginCodeActivity) and the WeChat button. */
@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {

    @Before
    public void setUp() {
        // lastCode, count and base all read this running server, so it must be up before any
        // activity asks for a code.
        TestServer.start();
    }

    /**
     * The position and URL put here are the values the successful login later hands back in its
     * result intent.
     */
    private NewLoginActivity open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class)
                .putExtra(NewLoginActivity.MENU_POSITION, position)
                .putExtra(NewLoginActivity.INTENT_URL, TestServer.base() + "page/msg.html");
        // setup() runs the activity through create, start and resume, so its views can be found
        // and clicked at once.
        return Robolectric.buildActivity(NewLoginActivity.class, intent).setup().get();
    }

    private void fill(NewLoginActivity a, String phone, boolean agreed) {
        ((EditText) a.findViewById(R.id.et_account)).setText(phone);
        ((CheckBox) a.findViewById(R.id.ck_image_pager)).setChecked(agreed);
    }

    /**
     * Puts one character into each child EditText of the verification view, in order; a code
     * longer than the number of children would reach a null child.
     */
    private void type(LoginCodeActivity a, String code) {
        ViewGroup boxes = a.findViewById(R.id.verification_code_view);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    private String tapForToast(Activity a, int id) {
        // Clearing the toasts first stops a toast left by an earlier step from ending the wait at
        // once; the click's own toast, which may come only after a server reply, is then returned.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aWrongNumberOrAnUncheckedAgreementIsRefused() {
        // The agreement is checked before the number: a valid 11-digit number with the box
        // unchecked still gets the agreement toast.
        NewLoginActivity a = open(2);
        fill(a, "13812345678", false);
        assertEquals("请查看用户协议和隐私政策", tapForToast(a, R.id.tv_get_code));
        // Ten digits with the box checked fails only on the number, so that toast is the
        // error_phone text.
        fill(a, "1381234567", true);
        assertEquals(a.getString(R.string.error_phone), tapForToast(a, R.id.tv_get_code));
        // Neither refusal opens a dialog or starts the code screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void anSmsCodeLogsInAndReturnsTheChosenTab() {
        String phone = "13912345678";
        NewLoginActivity login = open(3);
        fill(login, phone, true);
        // The send_code_success toast appears only once the server has answered, and only then is
        // LoginCodeActivity started.
        assertEquals(login.getString(R.string.send_code_success), tapForToast(login, R.id.tv_get_code));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginCodeActivity.class.getName(), next.getComponent().getClassName());

        LoginCodeActivity code = Robolectric.buildActivity(LoginCodeActivity.class, next).setup().get();
        assertEquals(phone, text(code, R.id.tv_phone));
        // The server keeps the last code it issued for each phone, so the test can type it without
        // an SMS.
        String right = TestServer.server().lastCode(phone);
        // Adds one to each digit, wrapping 9 to 0, so every position differs from the right code.
        // For example, "907312" becomes "018423", because '9' gives (9 + 1) % 10 = 0.
        StringBuilder wrong = new StringBuilder();
        for (char c : right.toCharArray()) {
            wrong.append((char) ('0' + (c - '0' + 1) % 10));
        }
        type(code, wrong.toString());
        assertEquals("验证码错误", tapForToast(code, R.id.tv_login));
        // A wrong code leaves the code screen open so the user can try again.
        assertFalse(code.isFinishing());

        type(code, right);
        code.findViewById(R.id.tv_login).performClick();
        // The login is a server round trip; the screen finishes only after it succeeds.
        TestServer.await(code::isFinishing);
        String uid = JPApplication.getInstance().getUid();
        assertFalse(uid.isEmpty());
        // The first Users row is this login, because insertUser keeps only the latest user (see
        // SQLHelperTest).
        Cursor c = new SQLHelper(code).getReadableDatabase().rawQuery("select account from Users", null);
        assertTrue(c.moveToFirst());
        assertEquals(uid, c.getString(0));
        c.close();

        // On success the code screen also finishes the login screen, with RESULT_OK and the tab
        // position given to open(3).
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals(3, result.getIntExtra(NewLoginActivity.MENU_POSITION, 0));
        // The returned URL is the page URL passed in, with the login parameters now appended, so
        // it contains the new uid.
        assertTrue(result.getStringExtra(NewLoginActivity.INTENT_URL).startsWith(TestServer.base() + "page/msg.html"));
        assertTrue(result.getStringExtra(NewLoginActivity.INTENT_URL).contains(uid));
    }

    @Test
    public void sendAgainSendsANewCodeOnceTheCountdownEnds() {
        String phone = "13700001111";
        // Builds the code screen directly for phone 2 with no URL; creating it already sends one
        // code, which the count below includes.
        Intent intent = LoginCodeActivity.createIntent(RuntimeEnvironment.getApplication(), phone, 2, null);
        LoginCodeActivity a = Robolectric.buildActivity(LoginCodeActivity.class, intent).setup().get();
        int sent = TestServer.server().count("GET_LOGIN_VALIDCODE");
        // 121 seconds of main-looper time takes the resend countdown to its end. The label
        // switches to again_send_code, and the unchanged count shows no code is sent
        // automatically.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(a.getString(R.string.again_send_code), text(a, R.id.tv_reset_code));
        assertEquals(sent, TestServer.server().count("GET_LOGIN_VALIDCODE"));
        // A tap once the countdown is over sends exactly one more request, and the server's new
        // code is six characters long.
        assertEquals(a.getString(R.string.send_code_success), tapForToast(a, R.id.tv_reset_code));
        assertEquals(sent + 1, TestServer.server().count("GET_LOGIN_VALIDCODE"));
        assertEquals(6, TestServer.server().lastCode(phone).length());
    }

    @Test
    public void weChatLoginWithoutWeChatSaysSo() {
        NewLoginActivity a = open(2);
        // The WeChat button needs no phone number; without WeChat installed it only shows a toast
        // and the screen stays open.
        fill(a, "", true);
        assertEquals("您的手机还没有安装微信！", tapForToast(a, R.id.ll_wechat_login));
        assertFalse(a.isFinishing());
    }
}
