/*
 * A white panel holding one ListView of text items without dividers, shown inside ExpandMenuView.
 * Tapping an item reports its text and position through OnSelectListener.
 */
package com.oblenia.best.widget.screenmenu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblenia.best.R;

import java.util.List;

/**
 * 单列表筛选器
 */
public class SingleListFilterView extends LinearLayout implements ExpandMenuView.ViewBaseAction {
    private OnSelectListener mOnSelectListener;

    public SingleListFilterView(Context context, List<String> itemDatas, String showText) {
        this(context, itemDatas, showText, null);
    }

    public SingleListFilterView(Context context, final List<String> itemDatas, String showText, List<String> itemImages) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.white));
        ListView listView = new ListView(context);
        listView.setDivider(null);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        final TextAdapter adapter = new TextAdapter(context, itemDatas, true, itemImages);
        // The first item starts marked as selected.
        adapter.setSelectedPosition(0);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mOnSelectListener != null) {
                    // The text is looked up by position in the itemDatas list passed to the
                    // constructor.
                    mOnSelectListener.getValue(itemDatas.get(position), position);
                }
            }
        });
    }

    /**
     * This panel does nothing when ExpandMenuView shows or hides it.
     */
    @Override
    public void showMenu() {

    }

    @Override
    public void hideMenu() {

    }

    /**
     * 点击选择回调
     */
    public interface OnSelectListener {
        void getValue(String showText, int position);
    }

    public void setOnSelectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }
}
