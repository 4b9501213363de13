/*
 * Gives the circle tests their shared setup and gestures: a running test server with the main
 * service bound before each test, a FragmentActivity that hosts one fragment, drags on the refresh
 * layout, and waits on the list that the pages show.
 */
package com.oblenia.best.activity_fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.application.Conf;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.oblenia.best.TestServer.settle;

/** Shared steps of the circle tests: the app's FragmentActivity as host, pulls, waits. */
abstract class CircleTestBase {

    @Before
    public void startServer() {
        TestServer.start();
        TestServer.bindMainService();
        Conf.screenWidth = 1080; // MainTabActivity sets it before any circle screen shows
        // Clears toasts left by earlier tests, so awaitToast sees only the ones from this test.
        ShadowToast.reset();
    }

    /** FragmentActivity with an empty container (pageIndex 2), holding the given fragment */
    FragmentActivity host(Fragment f) {
        FragmentActivity a = start(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class).putExtra("pageIndex", 2));
        // commitNow attaches the fragment before returning, so its views can be found as soon as
        // host() returns.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).commitNow();
        return a;
    }

    /** starts FragmentActivity as the system would, MainService binding included */
    FragmentActivity start(Intent i) {
        return Robolectric.buildActivity(FragmentActivity.class, i).setup().get();
    }

    /** a finger drag on the refresh layout: down pulls to refresh, up loads more */
    static void pull(View root, boolean down) {
        MaterialRefreshLayout l = root.findViewById(R.id.mrl_main);
        // All three events share one down time, as the events of a single gesture do.
        long t = SystemClock.uptimeMillis();
        // The drag starts at y 300. Going to 900 is a 600 px drag downward, which pulls to
        // refresh; going to 0 is a 300 px drag upward, which triggers load-more.
        float y1 = down ? 900 : 0;
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y1, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /** waits for n rows in the list of root, laid out */
    static void awaitRows(View root, int n) {
        ListView lv = root.findViewById(R.id.lvBaseList);
        // Waits on the adapter's count, and settle() then lets the ListView lay out its rows so
        // row() can find them.
        TestServer.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
        settle();
    }

    /**
     * getChildAt counts only the children laid out, so the index matches the adapter position only
     * while every row is on screen.
     */
    static View row(View root, int position) { // the screen is tall enough for every row
        return ((ListView) root.findViewById(R.id.lvBaseList)).getChildAt(position);
    }

    /**
     * Throws NullPointerException when root has no view with that id.
     */
    static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }
}
