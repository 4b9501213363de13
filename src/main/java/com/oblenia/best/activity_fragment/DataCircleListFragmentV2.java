/*
 * Shows a paged, pull-to-refresh list of circle posts for one group and search key, and handles
 * sharing, downloading and copy popups for its rows. Each load signs the user's uid, password and
 * timestamp with MD5 and calls HttpRequest with request code 1. onHttpResponse passes the first
 * parsed CircleResult to setData, which either replaces or appends rows depending on the add flag
 * and then advances page. The adapter calls back into showShare, downloadImage, dowloadVideo and
 * showCopy. Share and download actions send a log request through getLineLogs, and a successful
 * log posts a FlashAdapterEvent that the EventBus subscriber turns into a counter bump on the row
 * at the stored position. Fields such as position, DataID, shareType and pDialog hold the state of
 * the most recent action only, so a newer action overwrites them.
 */
package com.oblenia.best.activity_fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.oblenia.best.R;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.event.FlashAdapterEvent;
import com.oblenia.best.model.BaseResult;
import com.oblenia.best.model.CircleData;
import com.oblenia.best.model.CircleImage;
import com.oblenia.best.model.CircleResult;
import com.oblenia.best.service.DownThread;
import com.oblenia.best.util.DownPicUtil;
import com.oblenia.best.util.HttpRequest;
import com.oblenia.best.util.WxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.MD5Util;

@SuppressLint("ValidFragment")
public class DataCircleListFragmentV2 extends BaseFragment implements HttpManager.OnHttpResponseListener {
    private MaterialRefreshLayout mMaterialRefreshLayout;
    /**
     * Group sent with every list request; the value "MY" also switches the adapter into its mine
     * mode. It stays null when the no-argument constructor is used.
     */
    private String ClassID;
    private String key = "";
    private ListView listView;
    /**
     * Next page to request, starting at 1. setData increments it after every non-null result,
     * including empty ones.
     */
    private int page = 1;
    /**
     * Rows currently shown. It is set to null when a refresh comes back empty, and after that a
     * load-more page is not appended.
     */
    private List<CircleData> circleDataList;
    private DataCircleAdapterV2 adapter;
    private RelativeLayout rl_nodata;
    private TextView tv_lastpage;
    private JPApplication application;
    /**
     * True while a load-more request is pending, so setData appends. False for a refresh or a
     * group change, so setData replaces.
     */
    private boolean add = false;

    //分享使用
    private CircleFragment parentFragment;
    private FragmentActivity parentActivity;
    private TextView tv_wx;
    private TextView tv_cancel;
    private TextView tv_circle;
    private View inflate;
    private Dialog dialog;
    /**
     * Picks the WxUtil call in the click listener: 0 shares an image, 1 shares a web page, 2
     * shares a video. Any other value shares nothing, but the dialog is still hidden and the log
     * is still sent.
     */
    private int share_scene = 0;
    private String share_url = "";
    private String share_cover = "";
    private String share_title = "";
    private String share_brief = "";
    private String DataID = "";
    /**
     * Row index used by handlerFlashAdapter when a log succeeds. Only the latest showShare,
     * downloadImage or dowloadVideo call sets it.
     */
    private int position;
    /**
     * Self reference used inside the anonymous listeners to reach page.
     */
    private DataCircleListFragmentV2 that;
    /**
     * Holds whichever progress or prompt dialog was created last. The download listeners dismiss
     * or retitle it.
     */
    private SweetAlertDialog pDialog;
    private DownThread.DownLoadListener mDownLoadListener;
    private DownPicUtil.DownFinishListener mVideoDownLoadListener;

    /**
     * Handles the three buttons of the share sheet built in showShare, reading the share fields
     * that showShare stored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_wx: {
                    // Both share buttons first require the app checked by WxUtil and a non-empty
                    // share_url; otherwise a toast is shown and the sheet stays open.
                    if (!WxUtil.isWeChatAppInstalled(getActivity())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_wx_app), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (share_url == null || share_url.equals("")) {
                        Toast.makeText(getActivity(), "无法获取图片资源，不能分享。", Toast.LENGTH_LONG).show();
                        return;
                    }
                    switch (share_scene) {
                        case 0:
                            // tv_wx passes 1 and logs "F1", while tv_circle passes 0 and logs
                            // "F2". Apart from that, the two branches are identical.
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
                    getLineLogs(DataID, "F1");
                }
                break;
                case R.id.tv_circle: {
                    if (!WxUtil.isWeChatAppInstalled(getActivity())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_wx_app), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (share_url == null || share_url.equals("")) {
                        Toast.makeText(getActivity(), "无法获取图片资源，不能分享。", Toast.LENGTH_LONG).show();
                        return;
                    }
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
                    getLineLogs(DataID, "F2");
                }
                break;
                case R.id.tv_cancel: {
                    hideShare();
                }
                break;
                default:
                    break;
            }

        }
    };

    /**
     * Leaves ClassID, key's default and both parents unset, so the list loads with a null group
     * and copy popups go nowhere.
     */
    public DataCircleListFragmentV2() {
        that = this;
    }

    public DataCircleListFragmentV2(String groupId, String key, CircleFragment fragment, FragmentActivity parentActivity) {
        ClassID = groupId;
        this.key = key;
        parentFragment = fragment;
        this.parentActivity = parentActivity;
        that = this;
    }

    public static DataCircleListFragmentV2 createInstance(String groupId, String key, CircleFragment parentFragment, FragmentActivity parentActivity) {
        return new DataCircleListFragmentV2(groupId, key, parentFragment, parentActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.data_circle_list_fragment_v2);
        // The application object supplies uid, password and timestamp for every signed request, so
        // it must be set before initData runs.
        application = (JPApplication) getActivity().getApplicationContext();
        // This registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {
        // Each view rebuild restarts paging at the first page.
        page = 1;
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        tv_lastpage = (TextView) findViewById(R.id.tv_lastpage);
        mMaterialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrl_main);
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onfinish() {

            }

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                System.out.println("开始刷新" + that.page);
                add = false;
                that.page = 1;
                getData();
                mMaterialRefreshLayout.setLoadMore(true);
                tv_lastpage.setVisibility(View.GONE);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                add = true;
                System.out.println("开始加载" + that.page);
                getData();
            }
        });
        mMaterialRefreshLayout.setLoadMore(true);
        listView = (ListView) findViewById(R.id.lvBaseList);
        boolean mine = false;
        if (ClassID != null && ClassID.equals("MY")) {
            mine = true;
        }
        adapter = new DataCircleAdapterV2(context, that, mine);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the user starts dragging, any text selection in the rows is cleared and the
                // parent's copy popup is closed.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    adapter.unSelectText();
                    hideCopy();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });
        // The download listeners are created here, before any row can start a download.
        initDownloadListener();
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData() {
        // Every list request is signed with the MD5 of uid, password, a constant and the
        // timestamp, and the same timestamp is sent alongside.
        String sign = MD5Util.MD5(application.getUid() + application.getPwd() + "SIGN_SALT_PLACEHOLDER" + application.getTs());
        // A null key is sent as an empty string.
        if (key == null)
            key = "";
        // Request code 1 routes the reply back to onHttpResponse below.
        HttpRequest.getCircleListV2(1, ClassID, key, page, application.getUid(), sign, application.getTs(), this);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onHttpResponse(int requestCode, String json, Exception e) {
        System.out.println("ClassID:" + json);

        switch (requestCode) {
            case 1:
                // Prefixing with an empty string always passes a String to the parser, even when
                // json is null. Only the first element of the array is used.
                List<CircleResult> dataList = Json.parseArray("" + json, CircleResult.class);
                if (null != dataList&&0<dataList.size()) {
                    setData(dataList.get(0));
                }
                // Both spinners are stopped on every reply, whether or not it held data.
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
                break;
        }

    }

    private void setData(CircleResult circleResult) {
        if (null != circleResult) {
            // Example: a refresh fills the rows and page becomes 2; load-more then asks for page
            // 2, appends it, and page becomes 3. If that later page is empty, load-more is
            // disabled and the last-page notice is shown.
            if (add) {
                if (null != circleResult.getData() && 0 < circleResult.getData().size()) {
                    if (null != circleDataList) {
                        circleDataList.addAll(circleResult.getData());
                        rl_nodata.setVisibility(View.GONE);
                    }
                } else {
                    mMaterialRefreshLayout.setLoadMore(false);
                    showMsg();

                }
            } else {
                if (null != circleResult.getData() && 0 < circleResult.getData().size()) {
                    circleDataList = circleResult.getData();
                    rl_nodata.setVisibility(View.GONE);
                } else {
                    // An empty first page clears the rows, disables load-more and shows the
                    // no-data layout.
                    circleDataList = null;
                    mMaterialRefreshLayout.setLoadMore(false);
                    rl_nodata.setVisibility(View.VISIBLE);
                }
            }

            // A refresh that comes back empty hands a null circleDataList to the adapter, which
            // then shows no rows.
            if (null != adapter)
                adapter.refresh(circleDataList);
            if (null != that)
                that.page++;
        }
    }

    private void hideShare() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stores the share details for the click listener and builds a new bottom sheet on each call.
     * The sheet spans the full width, sits 20 pixels above the bottom edge, and is the one that
     * hideShare dismisses.
     */
    public void showShare(String DataID, int share_scene, String share_title, String share_brief
            , String share_url, String share_cover, int position) {
        this.share_scene = share_scene;
        this.share_title = share_title;
        this.share_brief = share_brief;
        this.share_url = share_url;
        this.share_cover = share_cover;
        this.DataID = DataID;
        this.position = position;
        dialog = new Dialog(context,
                R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(context).inflate(
                R.layout.share_win, null);
        tv_wx = (TextView) inflate.findViewById(R.id.tv_wx);
        tv_circle = (TextView) inflate.findViewById(R.id.tv_circle);
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_wx.setOnClickListener(mOnClickListener);
        tv_circle.setOnClickListener(mOnClickListener);
        tv_cancel.setOnClickListener(mOnClickListener);

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.y = 20;
        dialogWindow.setAttributes(layoutParams);
        dialog.show();
    }

    public String getClassID() {
        return ClassID;
    }

    /**
     * Switching groups resets paging to page 1 in replace mode and reloads at once. It requires
     * the view to be created, because it touches the refresh layout and tv_lastpage.
     */
    public void setClassID(String classID) {
        ClassID = classID;
        page = 1;
        add = false;
        mMaterialRefreshLayout.setLoadMore(true);
        tv_lastpage.setVisibility(View.GONE);
        getData();
    }

    /**
     * Shows the last-page notice and hides it again 3000 ms later through delayRunnable.
     */
    private void showMsg() {
        tv_lastpage.setVisibility(View.VISIBLE);
        delayHandler.postDelayed(delayRunnable, 3000);
    }

    private Handler delayHandler = new Handler();
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            tv_lastpage.setVisibility(View.GONE);
        }
    };

    /**
     * Turns the clicked view's window coordinates into the anchor for the copy popup. The parent
     * fragment takes precedence over the parent activity, and nothing happens if neither is set.
     */
    public void showCopy(String copyText, View clickView) {
        int[] location = new int[2];
        clickView.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        if (null != parentFragment) {
            parentFragment.showCopy(copyText, x, y);
        } else {
            if (null != parentActivity) {
                parentActivity.showCopy(copyText, x, y);
            }
        }
    }

    public void hideCopy(){
        if (null != parentFragment) {
            parentFragment.hideCopy();
        } else {
            if (null != parentActivity) {
                parentActivity.hideCopy();
            }
        }
    }

    /**
     * Runs on the main thread for each FlashAdapterEvent posted by getLineLogs. It bumps the
     * download count for "D1" and the forward count for "F1" and "F2" on the row at position, then
     * redraws that row; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerFlashAdapter(FlashAdapterEvent flashAdapterEvent) {
        switch (flashAdapterEvent.type) {
            case "D1":
                circleDataList.get(position).setDownQty(circleDataList.get(position).getDownQty() + 1);
                adapter.upDataDownQty(position, listView,circleDataList.get(position).getDownQty());
                System.out.println("getDownQty = "+circleDataList.get(position).getDownQty());
                break;
            case "F1":
                circleDataList.get(position).setForwardQty(circleDataList.get(position).getForwardQty() + 1);
                adapter.upDataForwardQty(position, listView, circleDataList.get(position).getForwardQty());
                break;
            case "F2":
                circleDataList.get(position).setForwardQty(circleDataList.get(position).getForwardQty() + 1);
                adapter.upDataForwardQty(position, listView, circleDataList.get(position).getForwardQty());

                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 下载类型：2 图集下载 3 图集分享 4 视频分享
     */
    private int shareType = 0;

    private void initDownloadListener() {
        mVideoDownLoadListener = new DownPicUtil.DownFinishListener() {
            @Override
            public void getDownPath(String s) {
                if (null != pDialog) {
                    pDialog.dismiss();
                }
                String[] paths = new String[1];
                paths[0] = s;
                String[] tp = new String[1];
                tp[0] = "video/*";
                MediaScannerConnection.scanFile(context, paths, tp, null);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(s))));
                if (shareType == 4) {
                    showToWx(getString(R.string.download_video_to_wx));
                } else if (shareType == 3) {
                    showToWx(getString(R.string.download_matter_to_wx));
                }

            }
        };
        mDownLoadListener = new DownThread.DownLoadListener() {
            @Override
            public void onDownloaded(ArrayList<CircleImage> data) {
                if (null != pDialog) {
                    pDialog.dismiss();
                }
                if (null != data && 0 < data.size()) {
                    if (shareType == 2) {
                        Toast.makeText(getContext(), "原图下载完成", Toast.LENGTH_SHORT).show();
                    } else {
                        if (data.size() > 1) {
                            if (!WxUtil.isWeChatAppInstalled(getActivity())) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_wx_app), Toast.LENGTH_LONG).show();
                                return;
                            }
                            showToWx(getString(R.string.download_matter_to_wx));
                            getLineLogs(DataID, "F2");
                        }
                    }
                }
            }

            @Override
            public void onDownloading(String Imgsrc, int total, int current) {
                pDialog.setTitleText("下载原图中\n" + current + "/" + total);
            }
        };
    }

    /**
     * Progress dialog that cannot be cancelled, starting at 0 of total. onDownloaded is what
     * closes it.
     */
    private void showWait(int total) {
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setTitleText("下载原图中\n0/" + total).setBackground(true);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * 图片下载
     */
    public void downloadImage(String DataID, String[] url, int shareType, String share_title, int itemPosition) {
        this.shareType = shareType;
        this.share_title = share_title;
        this.DataID = DataID;
        position = itemPosition;
        showWait(url.length);
        try {
            ((MainTabActivity) getActivity()).getMainService().addDownloadList(url, mDownLoadListener);
        } catch (Exception e) {
            ((FragmentActivity) getActivity()).getMainService().addDownloadList(url, mDownLoadListener);
        }
        if (shareType == 2){
            getLineLogs(DataID, "D1");
        }

    }


    private void showWaitVideo() {
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setTitleText("内容已复制,视频下载中...").setBackground(true);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * 按包名启动应用
     *
     * @param packagename
     */
    public void launchApp(String packagename) {
        // Does nothing for a null or empty package, or when that package has no launch intent.
        if (packagename != null && !packagename.equals("")) {
            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packagename);
            if (launchIntent != null) {
                startActivity(launchIntent);
            }
        }
    }

    /**
     * Prompt with cancel and open buttons. Open dismisses the prompt and launches the app by its
     * package name.
     */
    private void showToWx(String msg) {
        pDialog = new SweetAlertDialog(getActivity(), 6).setTitleText(msg).setBackground(true).setCancelText("取消").setConfirmText("打开").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                launchApp("com.tencent.mm");
            }
        });
        pDialog.show();
    }

    /**
     * 视频下载
     */
    public void dowloadVideo(String dataID, final String url, int shareType, int position) {
        this.shareType = shareType;
        this.position = position;
        showWaitVideo();
        DownPicUtil.downPic(context, url, mVideoDownLoadListener, "video");
        getLineLogs(dataID, "D1");
    }

    /**
     * Sends a log of the given type with request code 2. When the first result's state is "0", it
     * posts the same type as a FlashAdapterEvent, which handlerFlashAdapter applies to the stored
     * position.
     */
    private void getLineLogs(String dataId, final String type) {
        // The user is named with the signature the server checks, not the stored password.
        String sign = MD5Util.MD5(application.getUid() + application.getPwd() + "YOUR_APP_SECRET" + application.getTs());
        HttpRequest.getNewLineLogs(2, application.getUid(), sign, application.getTs(), type, dataId, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String json, Exception e) {
                List<BaseResult> results = Json.parseArray(json, BaseResult.class);
                if (null != results && 0 < results.size() && results.get(0).getState().equals("0")) {
                    EventBus.getDefault().post(new FlashAdapterEvent(type));
                }

            }
        });
    }


}
