/*
 * Checks that ImageActivity loads the picture at its url from the test server and closes on a
 * left-to-right fling but not on the reverse, and that UserViewLayout shows a user's name, phone
 * and sex. The test server starts before each test, so the picture url can be resolved.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.model.User;
import com.oblenia.best.view.UserViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.oblenia.best.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    static ImageActivity open() {
        // The url asks the test server for a 300 by 200 picture, so the loaded drawable's width
        // over height should be 1.5.
        Intent i = ImageActivity.createIntent(RuntimeEnvironment.getApplication(), 1)
                .putExtra("url", TestServer.base() + "img/e53935/Big.png?w=300&h=200");
        return Robolectric.buildActivity(ImageActivity.class, i).setup().get();
    }

    /** a quick horizontal swipe of 500 px across the screen */
    static void fling(ImageActivity a, boolean leftToRight) {
        // The swipe covers 500 px in 40 ms, about 12,500 px per second, with a move event at the
        // midpoint between down and up.
        float from = leftToRight ? 100 : 600, to = leftToRight ? 600 : 100;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 500, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 500, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 500, 0));
    }

    @Test
    public void showsThePictureOfItsUrlAndASidewaysFlingClosesIt() {
        ImageActivity a = open();
        ImageView iv = a.findViewById(R.id.iv_image);
        TestServer.await(() -> iv.getDrawable() != null);
        // Only the ratio is compared, within 0.02, since density scaling can change the intrinsic
        // size but keeps the ratio.
        assertEquals(1.5, iv.getDrawable().getIntrinsicWidth() / (double) iv.getDrawable().getIntrinsicHeight(), 0.02); // the 300x200 picture

        fling(a, false); // right to left is ignored
        assertFalse(a.isFinishing());
        fling(a, true);
        assertTrue(a.isFinishing());
    }

    @Test
    public void userViewLayoutShowsAUser() {
        UserViewLayout layout = new UserViewLayout(Robolectric.buildActivity(Activity.class).setup().get());
        User u = new User();
        u.name = "演示用户";
        u.phone = "13800000000";
        // Sex code 2 must show the text checked below.
        u.sex = 2;
        layout.bindView(u);
        assertEquals("演示用户", text(layout, R.id.tvUserViewName));
        assertEquals("13800000000", text(layout, R.id.tvUserViewPhone));
        assertEquals("女", text(layout, R.id.tvUserViewSex));
    }
}
