/*
 * Shows a paged, pull-to-refresh list of circle entries for one class ID and search key, and can
 * open a bottom share sheet for a chosen entry. Refresh and load-more both go through getData,
 * which sends one signed request; onHttpResponse parses the reply and setData either replaces or
 * extends the shared list field, advances page and hands an adapter callback to the base list. The
 * fields add and page carry state between a request and its response, so a refresh must reset them
 * before calling getData. showShare stores the share fields that the click listener later reads.
 */
package com.oblenia.best.activity_fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.oblenia.best.R;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.model.CircleData;
import com.oblenia.best.model.CircleResult;
import com.oblenia.best.util.HttpRequest;
import com.oblenia.best.util.WxUtil;

import java.util.List;

import zuo.biao.library.base.BaseListFragment;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.MD5Util;

/**
 * The lint suppression is needed because the fragment takes arguments through a non-default
 * constructor instead of a Bundle.
 */
@SuppressLint("ValidFragment")
public class DataCircleListFragment extends BaseListFragment<CircleData, ListView, DataCircleAdapter> implements HttpManager.OnHttpResponseListener {

    private JPApplication app;
    private String ClassID;

    /**
     * Defaults to an empty string, and getData also turns a null key into an empty string before
     * sending it.
     */
    private String key = "";
    private DataCircleListFragment that;
    private TextView tv_lastpage;
    private MaterialRefreshLayout mMaterialRefreshLayout;
    /**
     * Holds the next page to request: 1 after a refresh, then one more after each parsed response.
     */
    private int page = 1;
    /**
     * Tells setData whether the response belongs to a load-more (append) or a refresh (replace).
     */
    private boolean add = false;

    private Dialog dialog;
    private TextView tv_wx, tv_cancel, tv_circle;
    private View inflate;
    /**
     * Selects the share kind in the click listener: 0 image, 1 web, 2 video; any other value
     * shares nothing but still closes the dialog.
     */
    private int share_scene = 0;
    private String share_url = "";
    private String share_cover = "";
    private String share_title = "";
    private String share_brief = "";

    /**
     * Leaves ClassID null and key empty, so the request then sends a null ClassID.
     */
    public DataCircleListFragment() {
        that = this;
    }

    public DataCircleListFragment(String ClassID, String key) {
        this.ClassID = ClassID;
        this.key = key;
        that = this;
    }


    /**
     * 创建一个新的实例.
     */
    public static DataCircleListFragment createInstance(String ClassID, String key) {
        return new DataCircleListFragment(ClassID, key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //必须调用这句代码
        super.onCreateView(inflater, container, savedInstanceState, R.layout.data_circle_list_fragment);
        //获取Application
        app = (JPApplication) getActivity().getApplication();
        //初始化视图
        initView();
        //初始化数据
        initData();
        //初始化事件
        initEvent();
        // Loads the first page as soon as the view exists, without waiting for a pull gesture.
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
                // Resetting add and page before getData makes the response replace the list
                // starting from page 1.
                add = false;
                page = 1;
                getData();
                // Re-enables load-more and hides the last-page label, which an earlier empty page
                // may have changed.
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
        // Load-more starts enabled; setData turns it off once an appended page comes back empty.
        mMaterialRefreshLayout.setLoadMore(true);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void getListAsync(int page) {
        // The base class's page number is ignored; the page field chooses which page is requested.
        getData();
    }

    private void getData() {
        String ts = app.getTs();
        // The signature is an MD5 of the user ID, the password, a fixed string and the timestamp,
        // joined in that order.
        String sign = MD5Util.MD5(app.getUid() + app.getPwd() + "YOUR_APP_SECRET" + ts);
        if (key == null) {
            key = "";
        }
        // The response arrives in onHttpResponse, because this fragment is the listener.
        HttpRequest.getCircleListV2(1, ClassID, key, page, app.getUid(), sign, app.getTs(), this);
    }

    @Override
    public void setList(List<CircleData> currentPageList) {
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        System.out.println("resultJson" + resultJson);
        // On an error a toast is shown, but parsing still runs and both refresh spinners are
        // stopped below.
        if (e != null) {
            Toast.makeText(context, "加载失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Prefixing an empty string turns a null reply into the text "null" before it is parsed;
        // only the first parsed result is used.
        List<CircleResult> list = Json.parseArray("" + resultJson, CircleResult.class);
        if (list != null && list.size() > 0) {
            setData(list.get(0));
        }
        // Both spinners are stopped on every response, whichever gesture started it.
        mMaterialRefreshLayout.finishRefresh();
        mMaterialRefreshLayout.finishRefreshLoadMore();
    }

    private void setData(CircleResult circle) {
        if (circle != null) {
            if (add) {
                if (circle.getData() != null && circle.getData().size() > 0) {
                    if (list != null) {
                        list.addAll(circle.getData());
                    }
                } else {
                    // An empty or missing page during load-more marks the end: further load-more
                    // is disabled and the last-page label is shown.
                    mMaterialRefreshLayout.setLoadMore(false);
                    tv_lastpage.setVisibility(View.VISIBLE);
                }
            } else {
                // A refresh replaces the list with the new data, which may be null.
                this.list = circle.getData();
            }
            // Page advances even when an appended page was empty; for example, after a refresh
            // returns, page goes from 1 to 2 and the next load-more requests page 2.
            page++;
            setList(new AdapterCallBack<DataCircleAdapter>() {

                @Override
                public void refreshAdapter() {
                    adapter.refresh(list);
                }

                @Override
                public DataCircleAdapter createAdapter() {
                    boolean isMy = false;
                    // Only the exact class ID "MY" makes the adapter run with isMy set to true.
                    if (DataCircleListFragment.this.ClassID != null && DataCircleListFragment.this.ClassID.equals("MY")) {
                        isMy = true;
                    }
                    return new DataCircleAdapter(context, that, isMy);
                }
            });
        }
    }

    /**
     * view:分享事件监听*
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_wx:
                    // For the tv_wx button the share helpers get 1 as their first argument; for
                    // tv_circle they get 0.
                    switch (share_scene) {
                        case 0:
                            WxUtil.shareImage(1, share_title, share_brief, share_url, share_cover, context);
                            break;
                        case 1:
                            WxUtil.shareWeb(1, share_title, share_brief, share_url, share_cover);
                            break;
                        case 2:
                            WxUtil.shareVideo(1, share_title, share_brief, share_url, share_cover);
                            break;
                    }
                    hideShare();
                    break;
                case R.id.tv_circle:
                    switch (share_scene) {
                        case 0:
                            WxUtil.shareImage(0, share_title, share_brief, share_url, share_cover, context);
                            break;
                        case 1:
                            WxUtil.shareWeb(0, share_title, share_brief, share_url, share_cover);
                            break;
                        case 2:
                            WxUtil.shareVideo(0, share_title, share_brief, share_url, share_cover);
                            break;
                    }
                    hideShare();
                    break;
                case R.id.tv_cancel:
                    hideShare();
                    break;
            }
        }
    };

    /**
     * Does nothing if no share dialog has been created yet.
     */
    private void hideShare() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The five arguments are stored first, because the click listener reads these fields when a
     * button is pressed.
     */
    public void showShare(int share_scene, String share_title, String share_brief, String share_url, String share_cover) {
        this.share_scene = share_scene;
        this.share_title = share_title;
        this.share_brief = share_brief;
        this.share_url = share_url;
        this.share_cover = share_cover;
        // Each call builds a new dialog and replaces the one kept in the field, so hideShare only
        // dismisses the latest.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(context).inflate(R.layout.share_win, null);
        tv_wx = ((TextView) inflate.findViewById(R.id.tv_wx));
        tv_circle = ((TextView) inflate.findViewById(R.id.tv_circle));
        tv_cancel = ((TextView) inflate.findViewById(R.id.tv_cancel));
        tv_wx.setOnClickListener(mOnClickListener);
        tv_circle.setOnClickListener(mOnClickListener);
        tv_cancel.setOnClickListener(mOnClickListener);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The sheet fills the screen width and, with bottom gravity, sits 20 pixels above the
        // bottom edge.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.y = 20; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
}
