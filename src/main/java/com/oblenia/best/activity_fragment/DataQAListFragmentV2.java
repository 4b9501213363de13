/*
 * Shows a paged question-and-answer list for a class ID and search key inside a CircleFragment,
 * with pull-to-refresh, load-more, a no-data view and a copy popup. Refresh and load-more set add
 * and page and call getData. The reply then flows through onHttpResponse to setData, which
 * replaces or extends list, refreshes DataQAAdapterV2 and advances page. setClassID lets the
 * parent switch to another class and reload from page 1. Scrolling clears the adapter's text
 * selection and asks the parent to hide its popup, and showCopy forwards a clicked view's window
 * position to the parent.
 */
package com.oblenia.best.activity_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.oblenia.best.R;
import com.oblenia.best.model.QAResult;
import com.oblenia.best.model.QaData;
import com.oblenia.best.util.HttpRequest;

import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Json;

public class DataQAListFragmentV2 extends BaseFragment implements HttpManager.OnHttpResponseListener {
    private boolean add = false;
    private String key = "";
    private int page = 1;
    /**
     * This instance, for its adapter, and the parent that places the copy popup (null when the
     * system recreated the fragment).
     */
    private DataQAListFragmentV2 fragmentV2;
    private String ClassID;
    private CircleFragment parentFragment;
    private MaterialRefreshLayout mMaterialRefreshLayout;
    private TextView tv_lastpage;
    private RelativeLayout rl_nodata;
    /**
     * Handler() binds to the looper of the thread that builds the fragment, so delayRunnable runs
     * on that thread.
     */
    private Handler delayHandler = new Handler();

    private ListView listView;
    private DataQAAdapterV2 adapter;
    /**
     * list is the adapter's data. It is null before the first reply and after an empty refresh,
     * and load-more only appends when list is non-null.
     */
    private List<QaData> list;

    public static DataQAListFragmentV2 createInstance(String classId, String searchKey, CircleFragment circleFragment) {
        return new DataQAListFragmentV2(classId, searchKey, circleFragment);
    }

    public DataQAListFragmentV2() {
        fragmentV2 = this;
    }

    public DataQAListFragmentV2(String classId, String searchKey, CircleFragment circleFragment) {
        this.ClassID = classId;
        key = searchKey;
        this.parentFragment = circleFragment;
        fragmentV2 = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike DataQAListFragment, the first load starts from initData, not from an onRefresh
        // call.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.data_qa_list_fragment_v2);
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {
        // Resetting page here makes every newly built view start again from page 1.
        page = 1;
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        tv_lastpage = (TextView) findViewById(R.id.tv_lastpage);
        mMaterialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrl_main);
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                System.out.println("开始刷新");
                add = false;
                page = 1;
                getData();

                mMaterialRefreshLayout.setLoadMore(true);
                tv_lastpage.setVisibility(View.GONE);
            }

            @Override
            public void onfinish() {

            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                add = true;
                getData();
            }
        });
        mMaterialRefreshLayout.setLoadMore(true);

        listView = (ListView) findViewById(R.id.lvBaseList);
        // The adapter is created once per view, with this fragment passed in, and attached before
        // any data arrives; setData only refreshes it afterwards.
        adapter = new DataQAAdapterV2(context, fragmentV2);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Any scroll clears the text selection and the parent's copy popup, so the popup
                // never stays over a row that has moved.
                adapter.unSelectText();
                hideCopy();
            }
        });
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {
        getData();
    }


    private void getData() {
        HttpRequest.getQaListV2(1, ClassID, key, page, this);
    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        // As in DataQAListFragment, a null resultJson becomes "null", and only the first parsed
        // element is used.
        List<QAResult> data = Json.parseArray("" + resultJson, QAResult.class);
        if (data != null && data.size() > 0) {
            setData(data.get(0));
        }

        mMaterialRefreshLayout.finishRefresh();
        mMaterialRefreshLayout.finishRefreshLoadMore();
    }

    private void setData(QAResult result) {
        if (result != null) {
            if (add) {
                if (result.getData() != null && result.getData().size() > 0) {
                    // If list is still null because the first page was empty, the appended page is
                    // dropped and the no-data view stays.
                    if (list != null) {
                        list.addAll(result.getData());
                        rl_nodata.setVisibility(View.GONE);
                    }
                } else {
                    // An empty load-more page turns load-more off until a refresh or setClassID
                    // turns it on again, and shows the last-page notice.
                    mMaterialRefreshLayout.setLoadMore(false);
                    showMsg();
                }
            } else {
                if (result.getData() != null && result.getData().size() > 0) {
                    list = result.getData();
                    rl_nodata.setVisibility(View.GONE);
                } else {
                    // An empty first page empties the list and shows the no-data view.
                    list = null;
                    mMaterialRefreshLayout.setLoadMore(false);
                    rl_nodata.setVisibility(View.VISIBLE);
                }
            }

            // After an empty refresh the adapter receives null.
            adapter.refresh(list);
            // page moves on after every non-null result, so the next load-more asks for the
            // following page.
            page++;
        }
    }

    /**
     * Hides the last-page notice; showMsg posts it with a 3000 ms delay.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            tv_lastpage.setVisibility(View.GONE);
        }
    };


    public String getClassID() {
        return ClassID;
    }

    /**
     * Needs a created view, because it uses mMaterialRefreshLayout and tv_lastpage from initView.
     * It resets paging the way a pull-down does, so the next reply replaces list instead of
     * appending.
     */
    public void setClassID(String classID) {
        ClassID = classID;
        page = 1;
        add = false;
        mMaterialRefreshLayout.setLoadMore(true);
        tv_lastpage.setVisibility(View.GONE);
        getData();
    }

    private void showMsg() {
        tv_lastpage.setVisibility(View.VISIBLE);
        // The notice disappears 3000 ms later, when delayRunnable runs on delayHandler.
        delayHandler.postDelayed(delayRunnable, 3000);
    }

    public void showCopy(String copyText, View clickView) {
        int clickX, clickY;
        int[] location = new int[2];
        clickView.getLocationInWindow(location);    //获取点击的控件的坐标
        // location[0] is the view's left edge and location[1] its top edge, both measured in the
        // window; the parent positions the popup from them.
        clickX = location[0];
        clickY = location[1];
        // With no parent, as in a recreated fragment, the copy request is dropped.
        if (null != parentFragment) {
            parentFragment.showCopy(copyText, clickX, clickY);
        }
    }

    public void hideCopy() {
        if (null != parentFragment) {
            parentFragment.hideCopy();
        }
    }
}
