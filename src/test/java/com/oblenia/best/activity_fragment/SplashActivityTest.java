/*
 * Exercises SplashActivity: the privacy dialog, the init request to TestServer, the skip label and
 * its countdown, the open-screen image, the banner shown for a new slide version, and the start of
 * MainTabActivity with the init answer in extra "data". start() agrees to the terms if the dialog
 * is showing, then waits for the data. loaded() treats the skip label turning visible as the sign
 * that the init answer has arrived. countDown() advances the main looper by 6 seconds, past the
 * 5-second countdown. The stored consent and the seen slide version carry over between splashes
 * within one test.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.privacyview.PrivacyDialog;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Starts the splash, agrees to the privacy terms if asked and waits for the init data. */
    private SplashActivity start() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Once consent is stored, no dialog is shown, but getLatestDialog may still return an
        // earlier one, so isShowing decides whether to click.
        Dialog asked = ShadowDialog.getLatestDialog();
        if (asked != null && asked.isShowing()) {
            asked.findViewById(R.id.btn_enter).performClick();
        }
        return loaded(a);
    }

    /** the skip label shows once the init data is in */
    private static SplashActivity loaded(SplashActivity a) {
        // The label stays hidden until the init answer fills it, so its visibility is the only
        // wait condition needed.
        TestServer.await(() -> a.findViewById(R.id.start_skip_count_down).getVisibility() == View.VISIBLE);
        return a;
    }

    private void countDown() {
        // Six seconds is one more than the "5s" the label starts from, so the countdown is sure to
        // have ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private void assertOpensMain(Activity a) {
        // The main screen gets the init JSON unchanged, which is why the "OpenScreenImage" key
        // appears in its "data" extra.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("data").contains("OpenScreenImage"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void showsTheOpenScreenImageAndSkipOpensMain() {
        SplashActivity a = start();
        // "5s 跳过" is set with the data; the timer's first tick follows at once with 4s
        assertTrue(TestServer.text(a, R.id.start_skip_count_down).matches("[45]s 跳过"));
        // The open-screen image loads separately from the data, so the test waits for a drawable
        // before clicking skip.
        TestServer.await(() -> ((ImageView) a.findViewById(R.id.im_ad)).getDrawable() != null);
        a.findViewById(R.id.start_skip_count_down).performClick();
        assertOpensMain(a);
    }

    @Test
    public void aNewSlideVersionShowsTheBannerOnceAndItsLastPageStarts() {
        SplashActivity first = start();
        // With a slide version not seen before, the end of the countdown starts nothing and shows
        // the banner in place of the top area.
        countDown();
        assertNull(shadowOf(first).getNextStartedActivity());
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_banner).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.rl_top).getVisibility());
        View tvStart = first.findViewById(R.id.tv_start);
        // The start button stays hidden until the banner's last page is reached.
        assertEquals(View.GONE, tvStart.getVisibility());
        // The Banner's first child is its ViewPager, and jumping to the adapter's last item is
        // what reveals tv_start.
        ViewPager pager = (ViewPager) ((Banner) first.findViewById(R.id.banner)).getChildAt(0);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, tvStart.getVisibility());
        tvStart.performClick();
        assertOpensMain(first);

        // the same version again: the countdown's end opens the main screen at once
        SplashActivity second = start();
        countDown();
        assertOpensMain(second);
        assertEquals(View.GONE, second.findViewById(R.id.rl_banner).getVisibility());
    }

    @Test
    public void privacyConsentIsAskedUntilEntered() {
        // Without start(), the dialog is left open so the test can decline it.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof PrivacyDialog && asked.isShowing());
        asked.findViewById(R.id.btn_exit).performClick();
        assertFalse(asked.isShowing());
        // Declining closes the dialog and finishes the splash.
        assertTrue(first.isFinishing());
        // its init data may come before the decline: it asks again, so that an answer comes after it;
        // when the countdown's time has passed, nothing opens
        loaded(first).findViewById(R.id.start_skip_count_down).setVisibility(View.GONE);
        // Hiding the label and asking again makes the next loaded() wait for this new answer, not
        // the one already received.
        first.requestHttp();
        loaded(first);
        countDown();
        // Because this splash is finishing, the end of its countdown opens neither the main screen
        // nor the banner.
        assertNull(shadowOf(first).getNextStartedActivity());
        assertEquals(View.GONE, first.findViewById(R.id.rl_banner).getVisibility());

        // declined: asked again; entering stores the consent
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog again = ShadowDialog.getLatestDialog();
        // A decline stores no consent, so a new splash builds a new dialog instance.
        assertNotSame(asked, again);
        assertTrue(again.isShowing());
        again.findViewById(R.id.btn_enter).performClick();
        assertFalse(again.isShowing());
        assertFalse(second.isFinishing());
        // Entering shows the confirmed toast and keeps this splash running.
        assertEquals(second.getString(R.string.confirmed), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        SplashActivity third = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With consent stored, the third splash shows no new dialog, yet it shows the confirmed
        // toast at once.
        assertSame(again, ShadowDialog.getLatestDialog());
        assertEquals(third.getString(R.string.confirmed), ShadowToast.getTextOfLatestToast());
        // each splash asks for the init data whatever the answer: let those answers in before the next test
        loaded(second);
        loaded(third);
    }

    @Test
    public void theCountdownWaitsForConsentAndNoDataClosesTheSplash() {
        // The init data is requested and loaded even while the privacy dialog is still open.
        SplashActivity a = loaded(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Dialog asked = ShadowDialog.getLatestDialog();
        countDown();
        // no countdown under the open dialog
        assertEquals("5s 跳过", TestServer.text(a, R.id.start_skip_count_down));
        assertEquals(View.GONE, a.findViewById(R.id.rl_banner).getVisibility());
        assertTrue(asked.isShowing());
        asked.findViewById(R.id.btn_enter).performClick();
        // After entering, the countdown runs; this test's first splash sees a new slide version,
        // so the banner appears.
        countDown();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_banner).getVisibility());

        // a network error: the user is told, and the splash does not wait forever
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Feeds a failed response by hand, with a null result and a connection error. The splash
        // shows no_data and finishes.
        offline.onHttpResponse(1, null, new java.net.ConnectException("Connection refused"));
        assertEquals(offline.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isFinishing());
        // The real init request of this splash is still in flight; waiting for it keeps its answer
        // out of the next test.
        loaded(offline);
    }
}
