// Stands in for com.cjj.MaterialRefreshLayout (MaterialRefreshLayout library): a layout around one list.
// Pulling down while the list is at its top calls onRefresh; while load-more is on, pulling up at the end
// of the list, or scrolling to its end, calls onRefreshLoadMore. A spinner shows until the finish call.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {

    private MaterialRefreshListener listener;
    private boolean loadMore;
    private final ProgressBar header;
    private final ProgressBar footer;
    /** the spinner of the refresh or load-more that waits for its finish call; null when none runs */
    private ProgressBar running;
    private float downY;
    private final int pullDistance;

    private final View.OnScrollChangeListener scrollListener = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View list, int x, int y, int oldX, int oldY) {
            // only once the user has moved away from the top and reached the end
            if (list.canScrollVertically(-1) && !list.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        // The library reads its look and its load-more setting from these attributes. This stub
        // passes them only to FrameLayout, so load-more stays off until setLoadMore(true).
        super(context, attrs);
        pullDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
        header = spinner(Gravity.TOP);
        footer = spinner(Gravity.BOTTOM);
    }

    private ProgressBar spinner(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL));
        return bar;
    }

    private View getList() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View list = getList();
        if (list != null) {
            list.setOnScrollChangeListener(scrollListener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                View list = getList();
                float dy = ev.getY() - downY;
                if (list != null && dy > pullDistance && !list.canScrollVertically(-1)) {
                    start(header);
                } else if (list != null && dy < -pullDistance && !list.canScrollVertically(1)) {
                    startLoadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startLoadMore() {
        if (loadMore) {
            start(footer);
        }
    }

    private void start(ProgressBar spinner) {
        if (running != null || listener == null) {
            return;
        }
        running = spinner;
        spinner.setVisibility(VISIBLE);
        spinner.bringToFront();
        if (spinner == header) {
            listener.onRefresh(this);
        } else {
            listener.onRefreshLoadMore(this);
        }
    }

    private void finish(ProgressBar spinner) {
        if (running == spinner) {
            running = null;
            spinner.setVisibility(GONE);
            listener.onfinish();
        }
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void finishRefresh() {
        finish(header);
    }

    public void finishRefreshLoadMore() {
        finish(footer);
    }
}
