/*
 * Hosts CircleFragment and waits for the four tabs loaded from TestServer. Then it clicks them: a
 * tab without sub-classes is only selected, and the others open a panel in expandTabView. Choosing
 * in a panel closes it, moves the pager to that tab and makes the page request the chosen ClassID.
 * Other tests cover the activity-wide copy bubble: long press shows it, and a tap or a copy hides
 * it. They also cover the tabs after detach, attach and recreation, DataCircleListFragment paging
 * and screens, and the two filter views built on their own.
 */
package com.oblenia.best.activity_fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.widget.PagerSlidingTabStrip;
import com.oblenia.best.widget.screenmenu.DoubleListFilterView;
import com.oblenia.best.widget.screenmenu.SingleListFilterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.oblenia.best.TestServer.settle;
import static com.oblenia.best.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CircleFragment (tab strip, filter panels, copy bubble) and DataCircleListFragment with DataCircleAdapter */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class CircleFragmentTest extends CircleTestBase {

    @Test
    public void theTabStripFilterPanelsAndCopyBubbleWork() {
        FragmentActivity a = host(CircleFragment.createInstance());
        ViewPager pager = a.findViewById(R.id.pager);
        // The pager adapter fills only when the class answer arrives. settle() then lets the tab
        // strip lay out its tabs.
        TestServer.await(() -> pager.getAdapter().getCount() == 4);
        settle();
        ViewGroup tabs = (ViewGroup) ((PagerSlidingTabStrip) a.findViewById(R.id.tabs)).getChildAt(0);
        // Holds one panel per tab, in the same order, so panel 2 belongs to tab 2.
        ViewGroup panels = a.findViewById(R.id.expandTabView);
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(1).performClick(); // 视频: no sub-classes, the tab is just selected
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, panels.getVisibility());

        tabs.getChildAt(2).performClick(); // 好物: a single list of its sub-classes
        assertEquals(View.VISIBLE, panels.getVisibility());
        assertTrue(panels.getChildAt(2) instanceof SingleListFilterView);
        // The tab's arrow stays selected while its panel is open.
        assertTrue(tabs.getChildAt(2).findViewById(R.id.iv_tab_more).isSelected());
        settle();
        ((ListView) ((ViewGroup) panels.getChildAt(2)).getChildAt(0)).getChildAt(1).performClick(); // 数码
        assertEquals(View.GONE, panels.getVisibility());
        assertEquals(2, pager.getCurrentItem());
        // The page shows only the chosen sub-class's item.
        View goods = page(a, pager, 2);
        awaitRows(goods, 1);
        assertEquals("蓝牙耳机", text(row(goods, 0), R.id.tv_title));

        tabs.getChildAt(0).performClick(); // 热门: two lists, the class and its sub-classes
        assertTrue(panels.getChildAt(0) instanceof DoubleListFilterView);
        settle();
        ListView main = panels.getChildAt(0).findViewById(R.id.view_listView_main);
        ListView child = panels.getChildAt(0).findViewById(R.id.view_listView_child);
        main.getChildAt(1).performClick(); // 美食: its sub-classes show
        settle();
        // The child list is filled only for a main row that has sub-classes.
        assertEquals(2, child.getAdapter().getCount());
        main.getChildAt(0).performClick(); // 穿搭 has none: chosen at once
        assertEquals(View.GONE, panels.getVisibility());
        View hot = page(a, pager, 0);
        awaitRows(hot, 3);
        // The page's request carries the chosen class as ClassID, as TestServer last recorded it.
        assertEquals("C11", TestServer.server().lastParams("GET_LIB_CLASS_A").get("ClassID"));

        tabs.getChildAt(3).performClick(); // 问答: long-press a question to copy it
        View qa = page(a, pager, 3);
        awaitRows(qa, 5);
        // The bubble belongs to the activity, not to one page, so every page shares this view.
        View copy = a.findViewById(R.id.tv_copy);
        row(qa, 0).findViewById(R.id.tv_q).performLongClick();
        assertEquals(View.VISIBLE, copy.getVisibility());
        copy.performClick();
        assertEquals(View.GONE, copy.getVisibility());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("怎样分享到朋友圈？", clip.getText().toString());
        row(qa, 1).findViewById(R.id.tv_a).performLongClick();
        // A long press opens the bubble, and an ordinary tap on the same text closes it without
        // copying.
        row(qa, 1).findViewById(R.id.tv_a).performClick(); // a tap puts the bubble away
        assertEquals(View.GONE, copy.getVisibility());
    }

    /** the view of the pager's page at position, as FragmentPagerAdapter tags its fragments */
    private static View page(FragmentActivity a, ViewPager pager, int position) {
        settle();
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    @Test
    public void theFirstFeedListPagesAndOpensItsScreens() {
        FragmentActivity a = host(DataCircleListFragment.createInstance("C1", ""));
        View f = a.findViewById(R.id.fragment_container);
        awaitRows(f, 5);
        View single = row(f, 0);
        // The button bar stays hidden until iv_more is tapped.
        assertEquals(View.GONE, visibility(single, R.id.ll_button));
        single.findViewById(R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, visibility(single, R.id.ll_button));

        row(f, 1).findViewById(R.id.tv_zf).performClick(); // several pictures go to WeChat, which is missing
        // Only part of the toast is checked, so its other wording is free.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("微信"));

        row(f, 4).findViewById(R.id.ll_video).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoSurface.class.getName(), i.getComponent().getClassName());
        VideoSurface player = Robolectric.buildActivity(VideoSurface.class, i).setup().get();
        // The VideoView sits two levels under the content view. Its shadow reports the URI and
        // whether play started.
        VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(TestServer.base() + "video/pork.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());

        // Each upward pull asks for the next page: five rows become seven. The pull after that
        // gets no more, and the last-page marker shows.
        pull(f, false);
        awaitRows(f, 7);
        pull(f, false);
        TestServer.await(() -> visibility(f, R.id.tv_lastpage) == View.VISIBLE);
    }

    /**
     * Tab views have to be read again after a detach or a recreation, because the fragment then
     * builds a new view.
     */
    private static ViewGroup tabsOf(FragmentActivity a) {
        ViewPager pager = a.findViewById(R.id.pager);
        TestServer.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        settle();
        return (ViewGroup) ((PagerSlidingTabStrip) a.findViewById(R.id.tabs)).getChildAt(0);
    }

    @Test
    public void aCircleShownAgainOrRestoredFiltersItsOwnPagesAndShowsItsOwnBubble() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class).putExtra("pageIndex", 2)).setup();
        FragmentActivity a = c.get();
        CircleFragment f = CircleFragment.createInstance();
        FragmentManager fm = a.getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.fragment_container, f).commitNow();
        tabsOf(a);
        // After attach the fragment builds its view again. The assert below shows the panels were
        // not added twice: four, not eight.
        fm.beginTransaction().detach(f).commitNow(); // the same fragment shown again gets a new view, its pages stay
        fm.beginTransaction().attach(f).commitNow();
        ViewGroup tabs = tabsOf(a), panels = a.findViewById(R.id.expandTabView);
        assertEquals(4, panels.getChildCount()); // one panel per tab
        tabs.getChildAt(0).performClick();
        settle();
        ((ListView) panels.getChildAt(0).findViewById(R.id.view_listView_main)).getChildAt(0).performClick(); // 穿搭
        awaitRows(page(a, a.findViewById(R.id.pager), 0), 3);

        // After recreation, a points at the new activity. Tab 3's page is made only after the
        // restore and still has to reach the bubble.
        c.recreate(); // the system restores the screen and its circle
        a = c.get();
        tabsOf(a).getChildAt(3).performClick(); // 问答: a page made after the restore
        View qa = page(a, a.findViewById(R.id.pager), 3);
        awaitRows(qa, 5);
        row(qa, 0).findViewById(R.id.tv_q).performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_copy).getVisibility());
    }

    @Test
    public void theListScreensCopyBubbleIsCentred() {
        FragmentActivity a = start(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class).putExtra("ClassID", "C1"));
        View list = a.findViewById(R.id.fragment_container), copy = a.findViewById(R.id.tv_copy);
        awaitRows(list, 5);
        // The first long press lays the bubble out. Only the second can centre it, because only
        // then is its width known.
        row(list, 0).findViewById(R.id.tv_title).performLongClick();
        settle();
        row(list, 0).findViewById(R.id.tv_title).performLongClick(); // now the bubble has its width
        int width = a.getResources().getDisplayMetrics().widthPixels;
        assertTrue(copy.getWidth() > 0);
        // leftMargin = (screen width - bubble width) / 2. For example, 1200 and 300 give 450.
        assertEquals((width - copy.getWidth()) / 2, ((RelativeLayout.LayoutParams) copy.getLayoutParams()).leftMargin);
    }

    @Test
    public void theFilterListsTakeEveryMainRowAndRepaintAReusedRow() {
        SparseArray<List<String>> children = new SparseArray<>();
        // Keyed by main-row index. Row 0 has no entry, so it has no children.
        children.put(1, Arrays.asList("早餐", "烘焙")); // only the second main row has children
        DoubleListFilterView two = new DoubleListFilterView(RuntimeEnvironment.getApplication(), "",
                new ArrayList<>(Arrays.asList("穿搭", "美食")), children, 0, 0, new SparseArray<>());
        ListView main = two.findViewById(R.id.view_listView_main);
        // The row is built outside the ListView, yet its click still has to fill the child list.
        main.getAdapter().getView(1, null, main).performClick();
        assertEquals(2, ((ListView) two.findViewById(R.id.view_listView_child)).getAdapter().getCount());

        SingleListFilterView one = new SingleListFilterView(RuntimeEnvironment.getApplication(), Arrays.asList("智能排序", "资产升序"), "");
        ListView list = (ListView) one.getChildAt(0);
        ListAdapter adapter = list.getAdapter();
        View first = adapter.getView(0, null, list); // chosen at the start: white
        adapter.getView(1, null, list).performClick();
        // Rebinding row 0 into its old view after the choice moved must clear the white background
        // of a chosen row.
        adapter.getView(0, first, list); // the row is reused once the choice has moved
        assertFalse(first.getBackground() instanceof ColorDrawable && ((ColorDrawable) first.getBackground()).getColor() == Color.WHITE);
    }
}
