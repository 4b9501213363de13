/*
 * Shows a paged list of question-and-answer items for one class ID and search key, with
 * pull-to-refresh and load-more. A pull-down sets page to 1 and add to false, and a load-more sets
 * add to true. Both call getData, which requests the current page with this fragment as the
 * listener. onHttpResponse parses the JSON array, passes its first element to setData and then
 * stops both refresh animations. setData replaces or extends the inherited list, advances page and
 * hands the adapter callbacks to the base class.
 */
package com.oblenia.best.activity_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.oblenia.best.R;
import com.oblenia.best.model.QAResult;
import com.oblenia.best.model.QaData;
import com.oblenia.best.util.HttpRequest;

import java.util.List;

import zuo.biao.library.base.BaseListFragment;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Json;

public class DataQAListFragment extends BaseListFragment<QaData, ListView, DataQAAdapter> implements HttpManager.OnHttpResponseListener {

    /**
     * add picks append (true, set by load-more) or replace (false, set by refresh) in setData;
     * page is the next page to request, starting at 1.
     */
    private boolean add = false;
    private String key = "";
    private int page = 1;

    private String ClassID;
    private MaterialRefreshLayout mMaterialRefreshLayout;
    private TextView tv_lastpage;

    /**
     * The class ID and key live in fields set by the two-argument constructor, not in arguments,
     * so a fragment rebuilt through the empty constructor has a null ClassID and an empty key.
     */
    public static DataQAListFragment createInstance(String classId, String searchKey) {
        return new DataQAListFragment(classId,searchKey);
    }

    public DataQAListFragment() {
    }

    public DataQAListFragment(String classId,String searchKey) {
        this.ClassID = classId;
        key = searchKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState, R.layout.data_qa_list_fragment);
        initView();
        initData();
        initEvent();
        // This is the inherited no-argument onRefresh, not the listener's onRefresh below, which
        // takes the layout.
        onRefresh();

        return view;
    }

    @Override
    public void initView() {
        super.initView();

        tv_lastpage = (TextView) findViewById(R.id.tv_lastpage);
        mMaterialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrl_main);
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                System.out.println("开始刷新");
                add = false;
                page = 1;
                getData();

                // Turns load-more back on, because setData turns it off after an empty appended
                // page, and hides the last-page notice.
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
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void getListAsync(int page) {
        getData();
    }

    private void getData() {
        // The first argument is always 1; the reply comes back to onHttpResponse on this fragment.
        HttpRequest.getQaListV2(1,ClassID, key, page, this);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        System.out.println("resultJson"+resultJson);
        // The "" prefix turns a null resultJson into the string "null" before parsing; the
        // exception argument is not read, and only the first array element is used.
        List<QAResult> data = Json.parseArray("" + resultJson, QAResult.class);
        if (data != null && data.size() > 0) {
            setData(data.get(0));
        }

        // Both finish calls run whether or not parsing gave data, so the spinners stop on failed
        // requests as well.
        mMaterialRefreshLayout.finishRefresh();
        mMaterialRefreshLayout.finishRefreshLoadMore();
    }

    private void setData(QAResult result) {
        if (result != null) {
            if (add){
                if (result.getData()!=null && result.getData().size()>0){
                    // A refresh without a data array left list null; its page is dropped then.
                    if (list != null) {
                        list.addAll(result.getData());
                    }
                }else{
                    mMaterialRefreshLayout.setLoadMore(false);
                    tv_lastpage.setVisibility(View.VISIBLE);
                }
            }else{
                // A refresh replaces list with the response's array, even when that array is null
                // or empty.
                list = result.getData();
            }
            // page advances on every non-null result, even an empty load-more. Example: a refresh
            // fetches page 1 and leaves page at 2; the next load-more fetches page 2 and leaves it
            // at 3.
            page++;
            // This is the base class's callback form of setList: createAdapter supplies a
            // DataQAAdapter and refreshAdapter pushes the current list into it.
            setList(new AdapterCallBack<DataQAAdapter>() {
                @Override
                public void refreshAdapter() {
                    adapter.refresh(list);
                }

                @Override
                public DataQAAdapter createAdapter() {
                    return new DataQAAdapter(context);
                }
            });
        }
    }

    /**
     * The list form is left empty; list updates go through the callback form in setData.
     */
    @Override
    public void setList(List<QaData> list) {

    }
}
