/*
 * Drives the circle screen inside the app's FragmentActivity against the test server and checks
 * its category tabs, each tab's paged feed, the category panel, a tab set that outlives its view,
 * and how saving a post is counted and logged. Each test first hosts a NewCircleFragment through
 * circle() or host(), which fills the shared tabs and vp fields, and classify() reads vp, so it
 * works only after that. Paging is checked through the "page" and "ClassID" parameters the server
 * last received for GET_LIB_CLASS_A, and rows through the list counts that awaitRows waits for.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.view.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.oblenia.best.TestServer.awaitToast;
import static com.oblenia.best.TestServer.qty;
import static com.oblenia.best.TestServer.settle;
import static com.oblenia.best.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** NewCircleFragment: category tabs, each a ClassifyFragment with its feed and category lists */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class CircleTabsTest extends CircleTestBase {
    /**
     * Tab views, one per tab, taken from the SlidingTabLayout's first child; set by circle() and
     * null before it.
     */
    private ViewGroup tabs;
    /**
     * The circle screen's pager, set by circle() or directly in a test; classify() reads its id
     * and context from it.
     */
    private ViewPager vp;

    /**
     * Hosts a fresh circle screen and returns the first tab's page once its list holds 5 rows, the
     * size of that feed's first page. The tabs come from a server answer, so the wait for an
     * adapter must come first, since the pager has no pages before it.
     */
    private View circle() {
        FragmentActivity a = host(NewCircleFragment.createInstance());
        vp = a.findViewById(R.id.vp);
        TestServer.await(() -> vp.getAdapter() != null);
        // The tab strip's first child holds the tab views, so its child count equals the number of
        // tabs.
        tabs = (ViewGroup) ((SlidingTabLayout) a.findViewById(R.id.sliding_tab_layout)).getChildAt(0);
        awaitRows(vp.getChildAt(0), 5);
        return vp.getChildAt(0);
    }

    /**
     * Only the first tab carries the more arrow. Tapping the tab already shown hides rl_second and
     * leaves the arrow unselected, a second tap brings rl_second back, and tapping another tab
     * only moves the pager.
     */
    @Test
    public void oneTabPerTopCategoryAndTheMoreArrowTogglesTheCategoryPanel() {
        View page = circle();
        assertEquals(4, tabs.getChildCount());
        assertEquals(View.VISIBLE, visibility(tabs.getChildAt(0), R.id.iv_tab_more));
        assertEquals(View.GONE, visibility(tabs.getChildAt(1), R.id.iv_tab_more));
        assertEquals(View.VISIBLE, visibility(page, R.id.rl_second));

        tabs.getChildAt(0).performClick(); // tapping the current tab again shows the categories
        settle();
        assertEquals(View.GONE, visibility(page, R.id.rl_second));
        assertFalse(tabs.getChildAt(0).findViewById(R.id.iv_tab_more).isSelected());
        tabs.getChildAt(0).performClick();
        settle();
        assertEquals(View.VISIBLE, visibility(page, R.id.rl_second));

        tabs.getChildAt(1).performClick(); // another tab is selected
        settle();
        assertEquals(1, vp.getCurrentItem());
    }

    /**
     * The first page shows 5 rows and one load-more makes 7. The next load-more asks for page 3,
     * which ends the feed and shows the last-page label, and a further pull sends no request, so
     * the page parameter stays "3". A pull-down refresh returns to 5 rows and hides the label, and
     * load-more works again after it.
     */
    @Test
    public void theFeedPagesRefreshesAndShowsItsEnds() {
        View page = circle();
        pull(page, false);
        awaitRows(page, 7);
        pull(page, false);
        TestServer.await(() -> visibility(page, R.id.tv_lastpage) == View.VISIBLE);
        assertEquals("3", TestServer.server().lastParams("GET_LIB_CLASS_A").get("page"));
        pull(page, false); // load-more is off after the last page
        settle();
        assertEquals("3", TestServer.server().lastParams("GET_LIB_CLASS_A").get("page"));

        pull(page, true);
        awaitRows(page, 5);
        assertEquals(View.GONE, visibility(page, R.id.tv_lastpage));
        pull(page, false);
        awaitRows(page, 7);

        View qa = vp.getChildAt(3); // the question category has no items of its own
        // rl_nodata shows once that category's feed answer holds no rows.
        TestServer.await(() -> visibility(qa, R.id.rl_nodata) == View.VISIBLE);
    }

    /**
     * After the first category is paged to its end, tapping its tab opens the category lists.
     * Picking a category restarts paging for its ClassID. A category with sub-classes lists them
     * on the right, and an empty sub-class shows rl_nodata with the last-page label hidden. A
     * third-level pick replaces the rows, and its next load-more asks for page 2 of that ClassID.
     */
    @Test
    public void choosingACategoryReloadsTheFeedForIt() {
        View page = circle();
        pull(page, false);
        awaitRows(page, 7);
        pull(page, false); // C1 paged to its end: load-more off, the last-page label shows
        TestServer.await(() -> visibility(page, R.id.tv_lastpage) == View.VISIBLE);
        // Tapping the tab that is already current opens the category panel, so the left list can
        // be clicked.
        tabs.getChildAt(0).performClick();
        ViewGroup left = page.findViewById(R.id.list_view_left);
        assertEquals(2, left.getChildCount()); // 穿搭, 美食
        left.getChildAt(0).findViewById(R.id.rl).performClick();
        awaitRows(page, 3);
        assertEquals(View.GONE, visibility(page, R.id.tv_lastpage)); // each choice starts paging afresh
        pull(page, false);
        TestServer.await(() -> visibility(page, R.id.tv_lastpage) == View.VISIBLE);
        // Page 2 is C11's end, so a single load-more brings up the label.
        assertEquals("2", TestServer.server().lastParams("GET_LIB_CLASS_A").get("page"));
        // Choosing a category brings rl_second back and marks the tab's arrow selected.
        assertEquals(View.VISIBLE, visibility(page, R.id.rl_second));
        assertTrue(tabs.getChildAt(0).findViewById(R.id.iv_tab_more).isSelected());
        assertEquals("C11", TestServer.server().lastParams("GET_LIB_CLASS_A").get("ClassID"));

        left.getChildAt(1).findViewById(R.id.rl).performClick(); // 美食 has sub-classes: they show on the right
        ViewGroup right = page.findViewById(R.id.list_view_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("早餐", text(right.getChildAt(0), R.id.tv_title));
        right.getChildAt(1).findViewById(R.id.ll).performClick(); // 烘焙: no items, so load-more goes off
        TestServer.await(() -> visibility(page, R.id.rl_nodata) == View.VISIBLE);
        assertEquals(View.GONE, visibility(page, R.id.tv_lastpage));
        // Each right-hand row holds its own list of third-level classes; the list of the first row
        // is used here.
        ViewGroup third = right.getChildAt(0).findViewById(R.id.list_view);
        third.getChildAt(0).findViewById(R.id.ll).performClick(); // 中式早餐
        awaitRows(page, 1);
        assertEquals(View.GONE, visibility(page, R.id.rl_nodata));
        assertEquals("豆浆油条", text(row(page, 0), R.id.tv_title));
        pull(page, false);
        TestServer.await(() -> "2".equals(TestServer.server().lastParams("GET_LIB_CLASS_A").get("page")));
        assertEquals("C1211", TestServer.server().lastParams("GET_LIB_CLASS_A").get("ClassID"));
    }

    /** the tab page fragment at position, as FragmentPagerAdapter tags it in NewCircleFragment's own manager */
    private ClassifyFragment classify(int position) {
        // NewCircleFragment sits in the activity's fragment_container and the pages live in its
        // child manager, so the lookup goes through both; findFragmentByTag gives null for a
        // position the pager has not yet created.
        FragmentManager fm = ((FragmentActivity) vp.getContext()).getSupportFragmentManager();
        return (ClassifyFragment) fm.findFragmentById(R.id.fragment_container).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + vp.getId() + ":" + position);
    }

    /**
     * The first NewCircleFragment is replaced at once, before its tabs arrive, and its late answer
     * must not harm the second one. Detaching and reattaching the second rebuilds its view and
     * pager. The new pager must still hold 4 pages and 4 tabs, and the first ClassifyFragment's
     * view must sit in it with its rows.
     */
    @Test
    public void leavingBeforeTheTabsArriveAndShowingTheTabsAgainKeepThemWhole() {
        FragmentActivity a = host(NewCircleFragment.createInstance());
        NewCircleFragment f = NewCircleFragment.createInstance();
        FragmentManager fm = a.getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.fragment_container, f).commitNow(); // the first one is left at once
        vp = a.findViewById(R.id.vp);
        TestServer.await(() -> vp.getAdapter() != null);
        awaitRows(classify(0).getView(), 5);

        fm.beginTransaction().detach(f).commitNow(); // the view goes and comes back, the fragment stays
        fm.beginTransaction().attach(f).commitNow();
        // The reattached fragment inflates a new pager, so vp must be looked up again; the old
        // reference points at a detached view.
        vp = a.findViewById(R.id.vp);
        TestServer.await(() -> vp.getAdapter() != null);
        settle();
        assertEquals(4, vp.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) ((SlidingTabLayout) a.findViewById(R.id.sliding_tab_layout)).getChildAt(0)).getChildCount());
        View page = classify(0).getView();
        assertEquals(vp, page.getParent()); // the pages show in the new pager
        awaitRows(page, 5);
        assertEquals("春季穿搭一图看懂", text(row(page, 0), R.id.tv_title));
    }

    /**
     * With a signed-in user, saving the second row of the first tab raises only that row's count
     * by one, the video tab's first row keeps its count, and the forward log carries the uid with
     * a pwd other than the raw one. A login result delivered to the first tab afterwards reloads
     * its feed from page 1.
     */
    @Test
    public void savingOnOneTabCountsThereOnlyAndLogsTheUserAndAReturnReloadsPageOne() {
        JPApplication.getInstance().setUid("13800000000");
        JPApplication.getInstance().setPwd("123456");
        JPApplication.getInstance().setTs("1700000000");
        View page = circle();
        View videos = classify(1).getView();
        awaitRows(videos, 2);
        String videoDown = text(row(videos, 0), R.id.tv_bc_b_num);
        // The server's DownQty for A2 is read before the click, so the expected count is that
        // value plus one.
        int down = qty("A2", "DownQty");
        row(page, 1).findViewById(R.id.tv_bc).performClick(); // save A2's four pictures
        TestServer.await(() -> text(row(page, 1), R.id.tv_bc_num).equals("" + (down + 1)));
        assertEquals(videoDown, text(row(videos, 0), R.id.tv_bc_b_num)); // the video tab's first row keeps its count
        assertEquals("13800000000", TestServer.server().lastParams("LINE_FORWARD_LOG").get("uid"));
        assertNotEquals("123456", TestServer.server().lastParams("LINE_FORWARD_LOG").get("pwd")); // signed, as the server checks
        awaitToast("原图下载完成");

        pull(page, false);
        awaitRows(page, 7);
        // Delivers what LoginActivity returns on success, RESULT_OK with MENU_POSITION, straight
        // to the first tab's fragment; the feed, now at 7 rows, must drop back to 5 rows and page
        // "1".
        classify(0).onActivityResult(MainTabActivity.LOGIN_CODE, Activity.RESULT_OK, new Intent().putExtra("MENU_POSITION", 3));
        awaitRows(page, 5);
        assertEquals("1", TestServer.server().lastParams("GET_LIB_CLASS_A").get("page"));
    }
}
