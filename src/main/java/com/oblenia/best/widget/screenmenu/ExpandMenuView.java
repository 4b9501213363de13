/*
 * A frame that holds one panel per filter tab and shows at most one at a time. selectPosition is
 * the open panel, or -1 when none is open. showPanel switches or toggles it and closeView hides
 * everything. Both notify any panel that implements ViewBaseAction, and also the
 * OnMenuChangeListener. showPanel makes the frame visible and closeView hides it again.
 */
package com.oblenia.best.widget.screenmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblenia.best.R;

import java.util.ArrayList;

/**
 * 筛选面板容器：每个标签对应一个面板，一次只展开一个
 */
public class ExpandMenuView extends FrameLayout {
    private ArrayList<View> mViewArray = new ArrayList<>();
    private int selectPosition = -1;
    private OnMenuChangeListener mOnMenuChangeListener;

    public ExpandMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.copy_bubble));
    }

    /**
     * Replaces all panels, adds each one hidden, and resets to no open panel.
     */
    public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
        mViewArray = viewArray;
        selectPosition = -1;
        removeAllViews();
        for (View v : viewArray) {
            v.setVisibility(View.GONE);
            addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 展开或收起该面板，返回是否展开
     */
    public boolean showPanel(int position) {
        // Asking for the open panel again closes it, so repeated taps on the same tab toggle it.
        if (position == selectPosition) {
            closeView();
            return false;
        }
        // An out-of-range position leaves the open panel as it is and returns false.
        if (position < 0 || position >= mViewArray.size()) {
            return false;
        }
        // The previous panel is hidden without telling the OnMenuChangeListener, because the frame
        // stays open.
        if (selectPosition >= 0) {
            hidePanel(selectPosition);
        }
        selectPosition = position;
        View view = mViewArray.get(position);
        view.setVisibility(View.VISIBLE);
        if (view instanceof ViewBaseAction) {
            ((ViewBaseAction) view).showMenu();
        }
        setVisibility(View.VISIBLE);
        if (mOnMenuChangeListener != null) {
            mOnMenuChangeListener.showMenu();
        }
        return true;
    }

    private void hidePanel(int position) {
        View view = mViewArray.get(position);
        view.setVisibility(View.GONE);
        if (view instanceof ViewBaseAction) {
            ((ViewBaseAction) view).hideMenu();
        }
    }

    public void closeView() {
        // With nothing open there is nothing to do, so the listener never gets hideMenu twice in a
        // row.
        if (selectPosition < 0) {
            return;
        }
        hidePanel(selectPosition);
        selectPosition = -1;
        setVisibility(View.GONE);
        if (mOnMenuChangeListener != null) {
            mOnMenuChangeListener.hideMenu();
        }
    }

    public void setOnMenuChangeListener(OnMenuChangeListener listener) {
        mOnMenuChangeListener = listener;
    }

    public interface OnMenuChangeListener {
        void hideMenu();

        void showMenu();
    }

    /**
     * 面板实现的接口
     */
    public interface ViewBaseAction {
        void showMenu();

        void hideMenu();
    }
}
