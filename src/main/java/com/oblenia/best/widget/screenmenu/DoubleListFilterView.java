/*
 * Shows a two-level picker: a main list, and beside it the child items that belong to the chosen
 * main row. The main adapter is given the caller's list. The child adapter is given
 * childItemDatas, a list this view empties and refills on each main click, so the adapter shows
 * the new rows after notifyDataSetChanged. The chosen label is kept in showStr for getShowText.
 * OnSelectListener is told of a pick when a child row is clicked, or when a clicked main row has
 * no children.
 */
package com.oblenia.best.widget.screenmenu;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblenia.best.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 两级列表筛选器
 */
public class DoubleListFilterView extends LinearLayout implements ExpandMenuView.ViewBaseAction {
    /**
     * Optional; each call site checks it for null, so no callback fires until setOnSelectListener
     * is called.
     */
    private OnSelectListener mOnSelectListener;
    private ListView view_listView_super, view_listView_child; //主列表视图，子列表视图
    private TextAdapter superListAdapter, childListAdapter;   //主适配器，子适配器
    private List<String> superItemDatas = new ArrayList<>(); //主列表数据
    /**
     * Keyed by main-row index; a missing key means that row has no children.
     */
    private SparseArray<List<String>> allChildItemDatas = new SparseArray<>(); //全部子列表数据
    /**
     * The same list object backs childListAdapter, so it must be changed in place with clear and
     * addAll, never reassigned, or the child column would stop following main clicks.
     */
    private List<String> childItemDatas = new ArrayList<>();//子列表数据
    private SparseArray<List<String>> allChildItemImage = new SparseArray<>(); //全部子列表数据的图标
    private List<String> childItemImage = new ArrayList<>();//子列表数据的图标
    /**
     * Both indexes are passed to OnSelectListener and used by setDefSelected to scroll the two
     * lists.
     */
    private int superPosition = 0;//主列表选中索引
    private int childPosition = 0;//子列表选中索引

    /**
     * Label of the last pick; it starts as the caller's text, and init replaces it with the
     * default child label when childPosition is in range.
     */
    private String showStr = "";

    /**
     * Lists are kept by reference, not copied. allChildItemDatas and allChildItemImage must be
     * non-null, because get() is called on them without a check.
     */
    public DoubleListFilterView(Context context, String showStr, ArrayList<String> superItemDatas, SparseArray<List<String>> allChildItemDatas,
                                int superPosition, int childPosition, SparseArray<List<String>> allChildItemImage) {
        super(context);
        this.superItemDatas = superItemDatas;
        this.allChildItemDatas = allChildItemDatas;
        this.showStr = showStr;
        this.superPosition = superPosition;
        this.childPosition = childPosition;
        this.allChildItemImage = allChildItemImage;
        init(context);
    }

    /**
     * The child list is filled before childListAdapter is built. The main click listener uses
     * childListAdapter, which is assigned further down; this works because clicks only arrive
     * after init returns.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_list_double, this, true);
        view_listView_super = (ListView) findViewById(R.id.view_listView_main);
        view_listView_child = (ListView) findViewById(R.id.view_listView_child);

        //主列表
        superListAdapter = new TextAdapter(context, superItemDatas, true);
        superListAdapter.setBgcolor(context.getResources().getColor(R.color.gray_slight));
        // The adapter ignores an index at or past the end of superItemDatas, which leaves no main
        // row highlighted until a click calls setSelectedPosition in the listener below.
        superListAdapter.setSelectedPosition(superPosition);
        view_listView_super.setAdapter(superListAdapter);
        /**
         * 一级列表点击事件
         */
        superListAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                superPosition = position;
                // Every main row can be chosen; the SparseArray holds entries only for some rows.
                if (position < superItemDatas.size()) {
                    showStr = superItemDatas.get(position);
                    superListAdapter.setSelectedPosition(position);
                    // Both lists are cleared first, so a row with no entry in either SparseArray
                    // shows an empty child column rather than the previous row's items.
                    childItemDatas.clear();
                    childItemImage.clear();
                    if (allChildItemDatas.get(position) != null) {
                        childItemDatas.addAll(allChildItemDatas.get(position));
                    }
                    if (allChildItemImage.get(position) != null) {
                        childItemImage.addAll(allChildItemImage.get(position));
                    }
                    childListAdapter.notifyDataSetChanged();
                    // A main row with no children is itself the final pick, so the listener gets
                    // the main label; rows with children wait for a child click.
                    if (childItemDatas.size() == 0 && mOnSelectListener != null) {
                        mOnSelectListener.getValue(showStr, superPosition, position);
                    }
                }

            }
        });

        //副列表
        if (superPosition < superItemDatas.size() && allChildItemDatas.get(superPosition) != null) {
            childItemDatas.addAll(allChildItemDatas.get(superPosition));
            if (allChildItemImage.get(superPosition) != null) {
                childItemImage.addAll(allChildItemImage.get(superPosition));
            }
        }
        childListAdapter = new TextAdapter(context, childItemDatas, false, childItemImage);
        // With an empty child list this call is ignored, because TextAdapter only accepts an index
        // below the list size.
        childListAdapter.setSelectedPosition(childPosition);
        view_listView_child.setAdapter(childListAdapter);
        /**
         * 二级列表点击事件
         */
        childListAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                childPosition = position;
                // position comes from the row's tag set in getView, so it indexes the current
                // child list.
                showStr = childItemDatas.get(position);
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showStr, superPosition, position);
                }

            }
        });

        //默认数据
        if (childPosition < childItemDatas.size()) {
            showStr = childItemDatas.get(childPosition);
        }
        setDefSelected();
    }

    /**
     * 设置默认选择
     */
    public void setDefSelected() {
        // Scrolls each list so its chosen row is in view; this does not change which row the
        // adapters highlight.
        view_listView_super.setSelection(superPosition);
        view_listView_child.setSelection(childPosition);
    }

    @Override
    public void showMenu() {

    }

    @Override
    public void hideMenu() {

    }

    public String getShowText() {
        return showStr;
    }

    /**
     * 点击选择回调
     */
    public interface OnSelectListener {
        void getValue(String showText, int superPosition, int childPosition);
    }

    public void setOnSelectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }
}
