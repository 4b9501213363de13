/*
 * A horizontally scrolling strip with one tab per ViewPager page, each inflated from
 * sliding_tab_item with a title and a "more" icon. setViewPager builds the tabs and registers a
 * page listener, so both swipes and taps end in updateSelected. updateSelected marks the current
 * title selected and scrolls that tab to the centre. Taps also report to the OnTabSelectListener.
 * Two SparseBooleanArrays keep per-position flags: one for whether the more icon is enabled, and
 * one for whether its arrow is open.
 */
package com.oblenia.best.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenia.best.R;
import com.oblenia.best.interfaces.OnTabSelectListener;

/**
 * 顶部分类导航：每页一个标题，可带“更多”箭头
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    /**
     * This flag is only stored and read back through setEnableMore and getEnableMore; a position
     * never set reads as false.
     */
    private SparseBooleanArray enableMore = new SparseBooleanArray();
    //箭头状态，true 与分类内容页显示对应
    private SparseBooleanArray moreOpen = new SparseBooleanArray();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With fewer tabs than fit, the container is stretched to the full width of the strip.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelected(position);
            }
        });
        // Clears the old tabs so each call rebuilds the strip from the adapter's current count.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = vp.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.sliding_tab_item, tabsContainer, false);
            ((TextView) tab.findViewById(R.id.tv_tab_title)).setText(adapter.getPageTitle(i));
            // Every icon starts selected, which matches changeShowMoreIcon treating an untouched
            // position as open (default true).
            tab.findViewById(R.id.iv_tab_more).setSelected(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping another tab moves the pager, whose listener then runs
                    // updateSelected, and reports onTabSelect. Tapping the current tab only
                    // reports onTabReselect.
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            tabsContainer.addView(tab);
        }
        // Marks the page that is already shown, because the page listener only fires on later
        // changes.
        updateSelected(vp.getCurrentItem());
    }

    private void updateSelected(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).findViewById(R.id.tv_tab_title).setSelected(i == position);
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab. For example, a tab at left 500 and width 100 in a 300-wide strip
            // scrolls to 500 − (300 − 100) / 2 = 400. HorizontalScrollView clamps a negative
            // target to 0.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setIsShowMoreIcon(boolean isShow, int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            tab.findViewById(R.id.iv_tab_more).setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setEnableMore(int position, boolean enable) {
        enableMore.put(position, enable);
    }

    public boolean getEnableMore(int position) {
        return enableMore.get(position);
    }

    /**
     * 切换该页箭头，返回新状态
     */
    public boolean changeShowMoreIcon(int position) {
        // An unset position counts as open (default true). So the first call for a position
        // returns false, the second true, and so on.
        boolean open = !moreOpen.get(position, true);
        moreOpen.put(position, open);
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            tab.findViewById(R.id.iv_tab_more).setSelected(open);
        }
        return open;
    }
}
