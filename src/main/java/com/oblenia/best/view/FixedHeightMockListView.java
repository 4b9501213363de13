/*
 * Replaces a ListView or GridView with a vertical LinearLayout that eagerly creates one child per
 * adapter item, with no recycling. Its height therefore equals the total height of its rows.
 * Children are ordered as head views, then data rows, then foot views. The head and foot lists are
 * remembered separately so they survive rebuilds. setAdapter registers a ChangeDataSetObserver,
 * and the adapter's notifyDataSetChanged drives it. The observer rebinds the existing rows in
 * place when the count is unchanged and no reload is forced, and rebuilds everything otherwise.
 * FixHeightViewGridAdapter packs several cells into each row.
 */
package com.oblenia.best.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 把ListView和GridView用LinearLayout代替,
 * 不支持复用view
 */
public class FixedHeightMockListView extends LinearLayout {
    private FixHeightViewAdapter mAdapter;
    private DataSetObserver mDataSetObserver;
    /**
     * When true, every data change rebuilds all children even if the item count is unchanged.
     */
    private boolean forceReloadView = false;
    /**
     * Head and foot views are recorded even while there is no adapter. They are only attached to
     * the layout by initView.
     */
    private ArrayList<View> headViewList = new ArrayList<>();
    private ArrayList<View> footViewList = new ArrayList<>();


    public FixedHeightMockListView(Context context) {
        this(context, null);
    }

    protected LinearLayout.LayoutParams getDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    public FixedHeightMockListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public FixHeightViewAdapter getAdapter() {
        return mAdapter;
    }


    public void setAdapter(FixHeightViewAdapter adapter) {
        // Detaching the observer from the previous adapter stops that adapter's later
        // notifications from rebuilding this view.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        // This also removes head and foot views, and initView re-adds them from the lists. With a
        // null adapter the view stays empty, heads and feet included.
        this.removeAllViews();
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new ChangeDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
            initView(adapter);
        }
    }


    public void notifyDataSetChanged() {
        FixHeightViewAdapter mAdapter = getAdapter();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView(FixHeightViewAdapter adapter) {
        addAllHeadView();
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.createView(this, i, adapter.getItemViewType(i));
            // Default params (full width, wrap height) are applied only when createView did not
            // set any.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(getDefaultLayoutParams());
            }
            adapter.bindView(view, i, adapter.getItem(i));
            this.addView(view);
        }
        addAllFootView();
    }

    public void addHeadView(View view) {
        // Inserting at the index equal to the current head count, taken before the list grows,
        // places the new head after the existing heads and before the first data row.
        if (mAdapter != null)
            this.addView(view, getHeadViewCount());

        headViewList.add(view);
    }

    public void removeHeadView(View view) {
        if (mAdapter != null)
            this.removeView(view);
        headViewList.remove(view);
    }

    public void removeAllHeadView() {
        if (mAdapter != null)
            for (View view : headViewList) {
                this.removeView(view);
            }
        headViewList.clear();
    }

    public void addFootView(View view) {
        // addView appends at the end, after the data rows and after any earlier foot views.
        if (mAdapter != null)
            this.addView(view);

        footViewList.add(view);
    }

    public void removeFootView(View view) {
        if (mAdapter != null)
            this.removeView(view);
        footViewList.remove(view);
    }

    public void removeAllFootView() {
        if (mAdapter != null)
            for (View view : footViewList) {
                this.removeView(view);
            }
        footViewList.clear();
    }

    public void setForceReloadView(boolean bl) {
        forceReloadView = bl;
    }

    /**
     * Data rows are found by subtracting the head and foot counts. For example, 8 children with 2
     * heads and 1 foot gives children 2 through 6, which is 5 views. This holds only while the
     * attached children match the two lists.
     */
    public List<View> getDataViewList() {
        List<View> ret = new ArrayList<>();
        int childCount = this.getChildCount();
        int headViewSize = getHeadViewCount();
        int targetLen = childCount - headViewSize - getFootViewCount();
        for (int i = 0; i < targetLen; i++) {
            ret.add(this.getChildAt(headViewSize + i));
        }
        return ret;
    }


    public int getHeadViewCount() {
        return headViewList.size();
    }

    public int getFootViewCount() {
        return footViewList.size();
    }

    private void addAllHeadView() {
        for (View v : headViewList) {
            if (v.getLayoutParams() == null) {
                v.setLayoutParams(getDefaultLayoutParams());
            }
            this.addView(v);
        }
    }

    private void addAllFootView() {
        for (View v : footViewList) {
            if (v.getLayoutParams() == null) {
                v.setLayoutParams(getDefaultLayoutParams());
            }
            this.addView(v);
        }
    }

    private class ChangeDataSetObserver extends DataSetObserver {
        public void onChanged() {
            List<View> dataViewList = getDataViewList();
            // The head refresh hook runs before the data rows are rebound, and the foot hook runs
            // after.
            mAdapter.refreshHeadView(headViewList);
            // The in-place path only calls bindView again and never calls createView. A change in
            // view types with the same count therefore needs forceReloadView to take effect.
            if (!forceReloadView && dataViewList.size() == mAdapter.getItemCount()) {
                //是否强制刷新视图
                for (int i = 0; i < dataViewList.size(); i++) {
                    mAdapter.bindView(dataViewList.get(i), i, mAdapter.getItem(i));
                }
            } else { //刷新视图
                // The rebuild path drops every child and recreates heads, rows and feet from the
                // adapter.
                FixedHeightMockListView.this.removeAllViews();
                initView(mAdapter);
            }
            mAdapter.refreshFootView(footViewList);

        }
    }

    public abstract static class FixHeightViewAdapter<T> {
        /**
         * Each adapter owns its observable, so every view registered on it is notified together.
         */
        private final DataSetObservable mDataSetObservable = new DataSetObservable();

        public abstract int getItemCount();

        public abstract T getItem(int position);

        public abstract View createView(ViewGroup parent, int position, int viewType);

        public abstract void bindView(View v, int position, T item);

        /**
         * Passed to createView. The default single type means every row is built the same way.
         */
        public int getItemViewType(int position) {
            return 0;
        }

        public void refreshHeadView(List<View> headViewList) {

        }

        public void refreshFootView(List<View> footViewList) {

        }


        public void notifyDataSetChanged() {
            this.mDataSetObservable.notifyChanged();
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            this.mDataSetObservable.registerObserver(observer);

        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            this.mDataSetObservable.unregisterObserver(observer);
        }
    }

    /**
     * Each list "item" is one horizontal row holding getColumn() grid cells. Callers supply cells,
     * and this class maps them to rows.
     */
    public abstract static class FixHeightViewGridAdapter extends FixHeightViewAdapter {
        /**
         * 水平间距离
         *
         * @return 默认为0
         */
        public int getHorizontalSpace() {
            return 0;
        }

        /**
         * 垂直间距
         *
         * @return 默认为0
         */
        public int getVerticalSpace() {
            return 0;
        }

        public abstract int getColumn();

        /**
         * 获取gridItem 数量
         *
         * @return 数量
         */
        public abstract int getGridItemCount();

        public abstract Object getGridItem(int position);

        public abstract View createGridItemView(ViewGroup parent, int gridPosition, int viewType);

        public abstract void bindGridItemView(View v, int gridPosition, Object item);


        @Override
        public final View createView(ViewGroup parent, int position, int viewType) {
            LinearLayout ll = new LinearLayout(parent.getContext());
            LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get the vertical spacing as a top margin, so the gap
            // appears between rows and not above the first.
            if (position != 0) {
                lp.topMargin = getVerticalSpace();
            }
            ll.setLayoutParams(lp);
            for (int i = 0; i < getColumn(); i++) {
                // This is the cell's index in the flat grid. With 3 columns, row 2 and i = 1 give
                // 2 × 3 + 1 = 7.
                int targetIndex = position * getColumn() + i;
                View v = createGridItemView(ll, targetIndex, viewType);
                // The cell's own layout params are copied, so createGridItemView must return a
                // view whose layout params are already set. Weight 1 splits the row's remaining
                // width evenly among the cells.
                LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(v.getLayoutParams().width, v.getLayoutParams().height);
                lpp.weight = 1;
                if (i != 0) {
                    lpp.leftMargin = getHorizontalSpace();
                } else {
                    lpp.leftMargin = 0;
                }
                // Cells past the last grid item are still created but made INVISIBLE, which keeps
                // their space so the last row lines up with the columns above. With 7 items and 3
                // columns, row 2 shows cell 6 and hides cells 7 and 8.
                if (targetIndex < getGridItemCount())
                    v.setVisibility(View.VISIBLE);
                else
                    v.setVisibility(View.INVISIBLE);
                ll.addView(v, lpp);
            }
            return ll;
        }

        @SuppressWarnings("All")
        @Override
        public final void bindView(View v, int position, Object item) {
            // The item is the list built by getItem, holding only the existing cells of this row,
            // so list.get(i) uses the in-row index. The guard skips the padding cells.
            List list = (List) item;
            ViewGroup ll = (ViewGroup) v;
            int childCount = ll.getChildCount();
            for (int i = 0; i < childCount; i++) {
                int targetIndex = position * getColumn() + i;
                if (targetIndex < getGridItemCount())
                    bindGridItemView(ll.getChildAt(i), targetIndex, list.get(i));
            }
        }


        /**
         * 共有多少个ll
         *
         * @return 数量
         */
        @Override
        public final int getItemCount() {
            // This rounds up. For example, 7 cells in 3 columns give ceil(2.33) = 3 rows, and 0
            // cells give 0 rows.
            return (int) Math.ceil(getGridItemCount() * 1d / getColumn());
        }

        @Override
        public Object getItem(int position) {
            // A new list is built on each call, holding at most getColumn() cells and fewer on a
            // partial last row.
            List list = new ArrayList();
            for (int i = 0; i < getColumn(); i++) {
                int targetIndex = getColumn() * position + i;
                if (targetIndex < getGridItemCount())
                    list.add(getGridItem(targetIndex));
            }
            return list;
        }
    }
}
