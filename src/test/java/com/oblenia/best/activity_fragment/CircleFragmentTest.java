package com.oblenia.best.activity_fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.oblenia.best.TestServer.settle;
import static com.oblenia.best.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CircleFragment (tab strip, filter panels, copy bubble) and DataCircleListFragment with DataCircleAdapter */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class CircleFragmentTest extends CircleBase {

    @Test
    public void theTabStripFilterPanelsAndCopyBubbleWork() {
        FragmentActivity a = host(CircleFragment.createInstance());
        ViewPager pager = a.findViewById(R.id.pager);
        TestServer.await(() -> pager.getAdapter().getCount() == 4);
        settle();
        ViewGroup tabs = (ViewGroup) ((PagerSlidingTabStrip) a.findViewById(R.id.tabs)).getChildAt(0);
        ViewGroup panels = a.findViewById(R.id.expandTabView);
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(1).performClick(); // 视频: no sub-classes, the tab is just selected
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, panels.getVisibility());

        tabs.getChildAt(2).performClick(); // 好物: a single list of its sub-classes
        assertEquals(View.VISIBLE, panels.getVisibility());
        assertTrue(panels.getChildAt(2) instanceof SingleListFilterView);
        assertTrue(tabs.getChildAt(2).findViewById(R.id.iv_tab_more).isSelected());
        settle();
        ((ListView) ((ViewGroup) panels.getChildAt(2)).getChildAt(0)).getChildAt(1).performClick(); // 数码
        assertEquals(View.GONE, panels.getVisibility());
        assertEquals(2, pager.getCurrentItem());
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
        assertEquals(2, child.getAdapter().getCount());
        main.getChildAt(0).performClick(); // 穿搭 has none: chosen at once
        assertEquals(View.GONE, panels.getVisibility());
        View hot = page(a, pager, 0);
        awaitRows(hot, 3);
        assertEquals("C11", TestServer.server().lastParams("GET_LIB_CLASS_A").get("ClassID"));

        tabs.getChildAt(3).performClick(); // 问答: long-press a question to copy it
        View qa = page(a, pager, 3);
        awaitRows(qa, 5);
        View copy = a.findViewById(R.id.tv_copy);
        row(qa, 0).findViewById(R.id.tv_q).performLongClick();
        assertEquals(View.VISIBLE, copy.getVisibility());
        copy.performClick();
        assertEquals(View.GONE, copy.getVisibility());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("怎样分享到朋友圈？", clip.getText().toString());
        row(qa, 1).findViewById(R.id.tv_a).performLongClick();
        row(qa, 1).findViewById(R.id.tv_a).performClick(); // a tap puts the bubble away
        assertEquals(View.GONE, copy.getVisibility());
    }

    /** the view of the pager's page at position, as FragmentPagerAdapter tags its fragments */
    private static View page(FragmentActivity a, ViewPager pager, int position) {
        settle();
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    @Test
    public void theFirstFeedListPagesAndOpensItsScreens() {
        FragmentActivity a = host(DataCircleListFragment.createInstance("C1", ""));
        View f = a.findViewById(R.id.fragment_container);
        awaitRows(f, 5);
        View single = row(f, 0);
        assertEquals(View.GONE, visibility(single, R.id.ll_button));
        single.findViewById(R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, visibility(single, R.id.ll_button));

        row(f, 1).findViewById(R.id.tv_zf).performClick(); // several pictures go to WeChat, which is missing
        assertTrue(ShadowToast.getTextOfLatestToast().contains("微信"));

        row(f, 4).findViewById(R.id.ll_video).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoSurface.class.getName(), i.getComponent().getClassName());
        VideoSurface player = Robolectric.buildActivity(VideoSurface.class, i).setup().get();
        VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(TestServer.base() + "video/pork.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());

        pull(f, false);
        awaitRows(f, 7);
        pull(f, false);
        TestServer.await(() -> visibility(f, R.id.tv_lastpage) == View.VISIBLE);
    }
}
