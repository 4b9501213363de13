/*
 * A scrolling tab strip tied to a ViewPager. It draws a coloured bar under the current page's tab
 * and gives every tab an arrow icon whose selected state means expanded. setViewPager stores the
 * pager, adds a listener that refreshes the selection and forwards every page event to an optional
 * delegate, then builds the tabs through notifyDataSetChanged. updateSelected, selectTab and
 * notifyDataSetChanged all read the pager, so setViewPager must come first. Tab taps go to
 * OnTabClickListener when one is set; otherwise they switch the page.
 */
package com.oblenia.best.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenia.best.R;

/**
 * 与ViewPager联动的标签栏，选中页下方画指示条，每个标签带展开/收起箭头
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onclick(int position);
    }

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Receives every page event after the strip has handled it; null means no delegate.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnTabClickListener onTabClickListener;
    private Paint indicatorPaint = new Paint();
    private int indicatorHeight;
    private Typeface typeface;
    /**
     * Kept so that tabs rebuilt by notifyDataSetChanged get the typeface last set through
     * setTypeface.
     */
    private int typefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        // 3 dp in pixels. For example, density 2.0 gives 6 px, and density 1.5 gives 4 because the
        // cast truncates 4.5.
        indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateSelected();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs right away so the strip matches the adapter as soon as it is attached.
        notifyDataSetChanged();
    }

    /**
     * Call again whenever the adapter's page count or titles change. This needs pager to be set,
     * since it reads pager.getAdapter().
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.sliding_tab_item, tabsContainer, false);
            TextView title = (TextView) tab.findViewById(R.id.tv_tab_title);
            title.setText(adapter.getPageTitle(i));
            // Applies the stored typeface so rebuilt tabs keep a style set earlier.
            title.setTypeface(typeface, typefaceStyle);
            // Arrows start visible and unselected, which means collapsed.
            tab.findViewById(R.id.iv_tab_more).setVisibility(View.VISIBLE);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A set OnTabClickListener replaces the default page switch, so that listener
                    // must call selectTab itself if the page should change.
                    if (onTabClickListener != null) {
                        onTabClickListener.onclick(position);
                    } else {
                        selectTab(position);
                    }
                }
            });
            tabsContainer.addView(tab);
        }
        updateSelected();
    }

    private void updateSelected() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).findViewById(R.id.tv_tab_title).setSelected(i == pager.getCurrentItem());
        }
        // Redraws so that dispatchDraw moves the indicator under the new current tab.
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * Updates the tabs already built and stores the values for tabs built later.
     */
    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i).findViewById(R.id.tv_tab_title)).setTypeface(typeface, style);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    public void selectTab(int position) {
        pager.setCurrentItem(position);
    }

    /**
     * 收起所有箭头
     */
    public void changeSelectedToggle() {
        // Position -1 matches no tab, so every arrow ends unselected.
        changeToggle(false, -1);
    }

    /**
     * 设置该标签箭头的展开状态，其余收起
     */
    public void changeToggle(boolean isShow, int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Only the tab at position is selected, and only when isShow is true; all others are
            // cleared, so at most one arrow is ever expanded.
            tabsContainer.getChildAt(i).findViewById(R.id.iv_tab_more).setSelected(isShow && i == position);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the bar sits on top of them. With no pager, or a current
        // item beyond the tabs, nothing is drawn.
        View tab = pager == null ? null : tabsContainer.getChildAt(pager.getCurrentItem());
        if (tab != null) {
            // The bar spans the tab from its left to its right edge and fills the bottom
            // indicatorHeight pixels. For example, a height of 48 and indicatorHeight of 6 fills y
            // 42 to 48.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
