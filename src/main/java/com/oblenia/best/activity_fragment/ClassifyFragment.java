/*
 * Shows a paged list of posts for one class, with a class picker whose leaf entries switch the
 * class, and handles sharing and downloading of a post's images or video. Pages come from
 * HttpRequest.getCircleList under request code 1, and onHttpResponse hands the first result to
 * setData, which replaces or appends to circleDataList and advances page. The public methods
 * showShare, downloadImage and dowloadVideo store the post's share data, row position and
 * shareType in fields that the share dialog listener and the download callbacks read later. Each
 * share or download is reported through getLineLogs, and an accepted report bumps that row's
 * forward or download count through handlerFlashAdapter. Picking a leaf class in any picker list
 * calls setClassID, which resets paging and reloads.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.github.clans.fab.FloatingActionButton;
import com.oblenia.best.R;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.event.ClassClickEvent;
import com.oblenia.best.event.FlashAdapterEvent;
import com.oblenia.best.event.UpdateClassView;
import com.oblenia.best.model.BaseResult;
import com.oblenia.best.model.CircleData;
import com.oblenia.best.model.CircleImage;
import com.oblenia.best.model.CircleResult;
import com.oblenia.best.model.LibClass;
import com.oblenia.best.service.DownThread;
import com.oblenia.best.util.DownPicUtil;
import com.oblenia.best.util.HttpRequest;
import com.oblenia.best.util.WxUtil;
import com.oblenia.best.view.FixedHeightMockListView;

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

/**
 * 分页
 */
public class ClassifyFragment extends BaseFragment implements HttpManager.OnHttpResponseListener {

    private ListView listView;
    /**
     * Class whose posts are fetched; it is sent with every list request and replaced by
     * setClassID.
     */
    private String classID;
    /**
     * Next page to request; it starts at 1, and setData adds one after each non-null reply.
     */
    private int page = 1;
    private NewDataCircleAdapter adapter;
    /**
     * Posts on screen; it is replaced by a first-page load and appended to on load-more, and it
     * stays null until a reply brings posts.
     */
    private List<CircleData> circleDataList;
    /**
     * True while the pending request is a load-more, so setData appends instead of replacing.
     */
    private boolean add = false;
    private MaterialRefreshLayout mMaterialRefreshLayout;
    private TextView tvLastpage;
    private FloatingActionButton fab1;
    private JPApplication app;
    private LinearLayout llSearch;

    private String key;
    private SweetAlertDialog pDialog;
    /**
     * Built in initDownloadListener and passed to DownPicUtil by dowloadVideo.
     */
    private DownPicUtil.DownFinishListener mVideoDownLoadListener;
    /**
     * Built in initDownloadListener and queued with the image URLs by downloadImage.
     */
    private DownThread.DownLoadListener mDownLoadListener;
    private Dialog dialog;
    private TextView tv_wx,tv_circle,tv_cancel;
    private View inflate;
    /**
     * Set to this in onCreateView before initView, which passes it to the post list adapter.
     */
    private ClassifyFragment that;
    private List<LibClass> libClassList;
    private LinearLayout llFirst;
    private RelativeLayout rlSecond;
    /**
     * When true, initData shows rlSecond from the start.
     */
    boolean isMore;
    int selectPosition = -1;//第一页选择第几个第一页列
    private FixedHeightMockListView listViewLeft, listViewRight;
    private FloatingActionButton fab2;
    /**
     * 微信分享
     */
    private int share_scene = 0;
    private String share_url = "";
    private String share_cover = "";
    private String share_title = "";
    private String share_brief = "";
    private String DataID = ""; //微信分享需要根据DataID 取得日志line日志
    private RelativeLayout rlNodata;
    /**
     * Row index of the post last passed to showShare, downloadImage or dowloadVideo.
     */
    private int position;
    /**
     * Tab index of this fragment; it is carried by ClassClickEvent, and UpdateClassView events
     * with another index are ignored.
     */
    int classIndex;

    /**
     * Builds the fragment with its class tree, starting class, initial rlSecond visibility and tab
     * index, written straight into fields before any view exists.
     */
    public static ClassifyFragment getInstance(List<LibClass> libClass, String classID, boolean isMore,int classIndex) {
        ClassifyFragment that = new ClassifyFragment();
        that.libClassList = libClass;
        that.classID = classID;
        that.isMore = isMore;
        that.classIndex=classIndex;
        return that;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.classify_fragment);
        app = (JPApplication) getActivity().getApplication();
        // Registered per view; onDestroyView unregisters, so each newly created view registers
        // again.
        EventBus.getDefault().register(this);
        // that must be set before initView, since the adapter is built with it.
        that = this;
        // initView must run first, because initData and initEvent use the views and adapter it
        // creates.
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {
        llFirst = (LinearLayout) findViewById(R.id.ll_first);
        rlSecond = (RelativeLayout) findViewById(R.id.rl_second);
        listViewLeft = (FixedHeightMockListView) findViewById(R.id.list_view_left);
        listViewRight = (FixedHeightMockListView) findViewById(R.id.list_view_right);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        rlNodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        tvLastpage = (TextView) findViewById(R.id.tv_lastpage);
        listView = (ListView) findViewById(R.id.lvBaseList);
        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        // The adapter exists before initEvent's first request, so setData can refresh it when the
        // reply arrives.
        adapter = new NewDataCircleAdapter(context, that, false);
        listView.setAdapter(adapter);
        mMaterialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrl_main);
        initDownloadListener();
    }

    @Override
    public void initData() {
        // With a null or empty class tree the left list gets no adapter and stays empty.
        if (null != libClassList&&libClassList.size()>0) {
            leftListAdapter = new LeftListAdapter(libClassList);
            listViewLeft.setAdapter(leftListAdapter);
        }
        if (isMore) {
            rlSecond.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {
        // A recreated view loads its list afresh, from page 1.
        page = 1;
        add = false;
        getData();
        // The cast assumes the host is MainTabActivity.
        fab1.setOnClickListener(new View.OnClickListener() { //分类
            @Override
            public void onClick(View view) {
                ((MainTabActivity) getActivity()).showLine();
            }
        });
        fab2.setOnClickListener(new View.OnClickListener() { //我的
            @Override
            public void onClick(View view) {
                // Opens the user's own posts by passing ClassID "MY" to FragmentActivity at page
                // index 0.
                Intent intent1 = new Intent(context, FragmentActivity.class);
                intent1.putExtra("pageIndex", 0);
                intent1.putExtra("ClassID", "MY");
                intent1.putExtra("title", "我的投稿");
                context.startActivity(intent1);
            }
        });
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent search = new Intent(context, DataSearchActivity.class);
                startActivity(search);
            }
        });
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                System.out.println("开始刷新");
                add = false;
                page = 1;
                getData();
                // A refresh re-enables load-more, which an empty page may have turned off in
                // setData, and hides the last-page notice.
                mMaterialRefreshLayout.setLoadMore(true);
                tvLastpage.setVisibility(View.GONE);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // page already points past the last loaded page, so load-more fetches the next one
                // without changing it.
                add = true;
                getData();
            }

            @Override
            public void onfinish() {

            }
        });
        mMaterialRefreshLayout.setLoadMore(true);

    }

    /**
     * Requests page `page` of classID under request code 1, so the reply reaches onHttpResponse.
     * The signature is an MD5 of user id, password, a fixed string and the timestamp, and the same
     * timestamp is sent with it.
     */
    private void getData() {
        String md5 = MD5Util.MD5(app.getUid() + app.getPwd() + "YOUR_API_SALT" + app.getTs());
        HttpRequest.getCircleList(1, classID, "", page, app.getUid(), md5, app.getTs(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The list reloads from page 1 only for request 0 when the returned menu position is 3, and
        // only on RESULT_OK.
        if (requestCode == 0 && data.getIntExtra("MENU_POSITION", 0) == 3) {
            page = 1;
            add = false;
            getData();
        }
    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        //网络返回数据
        if (requestCode == 1) {
            // Only the first CircleResult is used; a null or empty parse leaves the list as it
            // was.
            List<CircleResult> result = Json.parseArray(resultJson, CircleResult.class);
            if (result != null && result.size() > 0) {
                setData(result.get(0));
            }
            // Both spinners stop whatever the reply held, so a failed request does not leave the
            // refresh view running; the exception argument is not consulted.
            mMaterialRefreshLayout.finishRefresh();
            mMaterialRefreshLayout.finishRefreshLoadMore();
        }

    }

    /**
     * Example: after the first load page is 2; load-more sets add, fetches page 2 and appends its
     * posts, leaving page at 3. A load-more reply without posts turns load-more off and shows the
     * last-page notice briefly.
     */
    private void setData(CircleResult circle) {
        if (circle != null) {
            if (add) {
                if (null != circle.getData() && circle.getData().size() > 0) {
                    // If no earlier reply brought posts the list is null and these posts are not
                    // kept.
                    if (null != circleDataList) {
                        circleDataList.addAll(circle.getData());
                        rlNodata.setVisibility(View.GONE);
                    }
                } else {
                    mMaterialRefreshLayout.setLoadMore(false);
                    showMsg();
                }
            } else {
                // A first-page reply with posts replaces the list; one without shows the empty
                // view and stops load-more.
                if (null != circle.getData() && circle.getData().size() > 0) {
                    circleDataList = circle.getData();
                    rlNodata.setVisibility(View.GONE);
                } else {
                    mMaterialRefreshLayout.setLoadMore(false);
                    rlNodata.setVisibility(View.VISIBLE);
                }
            }
            if (null != circleDataList && circleDataList.size() > 0) {
                // The first post's DataID is stored in the application object after every reply
                // that leaves posts in the list.
                app.setDataId(circleDataList.get(0).getDataID());
            }
            if (null != adapter) {
                adapter.refresh(circleDataList);
            }
            if (that != null) {
                // page advances after every non-null reply, even one with no posts.
                that.page++;
            }
        }

    }

    private void hideShare() {
        // Only dismisses; the dialog object is replaced on the next showShare.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Stores the post's share data, scene and row for mOnClickListener, then builds and shows a
     * new bottom sheet on every call. scene picks image (0), web page (1) or video (2) sharing.
     */
    public void showShare(String DataID, int scene, String title, String brief, String url, String icon, int position) {
        share_scene = scene;
        this.share_title = title;
        this.share_brief = brief;
        this.share_url = url;
        this.share_cover = icon;
        this.DataID = DataID;
        this.position = position;
        dialog = new Dialog(this.context, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this.context).inflate(R.layout.share_win, null);
        tv_wx = (TextView) inflate.findViewById(R.id.tv_wx);
        tv_circle = (TextView) inflate.findViewById(R.id.tv_circle);
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_wx.setOnClickListener(mOnClickListener);
        tv_circle.setOnClickListener(mOnClickListener);
        tv_cancel.setOnClickListener(mOnClickListener);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // The sheet sits at the bottom, spans the full width and is lifted 20 px from the edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    public String getClassID() {
        return classID;
    }

    //分页
    public void setClassID(String classID) {
        // A new class restarts at page 1 and re-enables load-more, since the new class may have
        // pages the old one lacked.
        this.classID = classID;
        page = 1;
        add = false;
        mMaterialRefreshLayout.setLoadMore(true);
        tvLastpage.setVisibility(View.GONE);
        getData();
    }

    private void showMsg() {
        // The notice is hidden again 3000 ms later by delayRunnable.
        tvLastpage.setVisibility(View.VISIBLE);
        delayHandler.postDelayed(delayRunnable, 3000);
    }

    /**
     * Created with the fragment, so its runnables run on the looper of the thread that built it.
     */
    private Handler delayHandler = new Handler();
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            tvLastpage.setVisibility(View.GONE);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initDownloadListener() {
        // Called when DownPicUtil has saved the video, with s as the saved path.
        mVideoDownLoadListener = new DownPicUtil.DownFinishListener() {
            @Override
            public void getDownPath(String s) { //下载完成，参数是保存路径
                if (null != pDialog) {
                    pDialog.dismiss();
                }
                //下载完成后 直接保存到相册
                String[] paths = {s};
                // The file is both scanned with MediaScannerConnection and announced by broadcast
                // so the gallery lists it.
                String[] mimeTypes = {"video/*"};
                MediaScannerConnection.scanFile(context,
                        paths,
                        mimeTypes,
                        null);
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(s))
                ));
                // shareType holds the value from the latest dowloadVideo or downloadImage call: 4
                // leads to the prompt to open the app, 3 only confirms, and other values do
                // nothing more.
                if (shareType == 4) {
                    //跳转到微信选择执行操作
                    showToWx();
                } else if (shareType == 3) { //仅视频下载
                    Toast.makeText(getContext(), "视频下载完成", Toast.LENGTH_SHORT).show();
                }
            }
        };
        mDownLoadListener = new DownThread.DownLoadListener() {
            @Override
            public void onDownloading(String filePath, int totals, int current) {
                // pDialog is the progress dialog from showWait, which must be shown before the
                // first progress update.
                pDialog.setTitleText("下载原图中\n" + current + "/" + totals);
            }

            @Override
            public void onDownloaded(ArrayList<CircleImage> images) {
                if (null != pDialog) {
                    pDialog.dismiss();
                }
                // A null or empty image list reports nothing.
                if (images != null && images.size() > 0) {
                    if (shareType == 2) { //下载原图
                        Toast.makeText(getContext(), "原图下载完成", Toast.LENGTH_SHORT).show();
                    } else {
                        // For any shareType other than 2, only posts with more than one image go
                        // on to the install check, the toast and an F2 log; a single image ends
                        // here without a message.
                        if (images.size() > 1) {
                            if (WxUtil.isWeChatAppInstalled(getActivity())) {
                                Toast.makeText(getContext(), "原图下载完成", Toast.LENGTH_SHORT).show();
                                getLineLogs(DataID, "F2");
                            } else{
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_wx_app),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    return;
                }
            }
        };
    }

    /**
     * Starts at 0/num and cannot be cancelled, so it stays until a download callback dismisses it.
     */
    private void showWait(int num) {
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setTitleText("下载原图中\n0/" + num);
        pDialog.setBackground(true);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Stores shareType, title, DataID and row for the download callbacks, shows progress for
     * urls.length files and queues them on the host activity's service.
     */
    public void downloadImage(String DataID, String[] urls, int shareType, String title, int position) { //4微信朋友圈下载原图,2只下载图片
        this.shareType = shareType;
        this.share_title = title;
        this.DataID = DataID;
        this.position = position;
        showWait(urls.length);
        //下载原图，使用服务
        try {
            ((MainTabActivity) getActivity()).getMainService().addDownloadList(urls, mDownLoadListener);
        } catch (Exception e) {
            ((FragmentActivity) getActivity()).getMainService().addDownloadList(urls, mDownLoadListener);
        }
        // For shareType 4 the F2 log is sent later, from onDownloaded.
        if (shareType == 2) { //仅仅下载图片才需要日志
            getLineLogs(DataID, "D1");
        }
    }

    /**
     * Same non-cancellable progress dialog as showWait, but without a count, since the video
     * callback reports no progress.
     */
    private void showWaitVideo() {
        //用pdialog 提醒吐司 视频复制完毕
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setTitleText("内容已复制,视频下载中...");
        pDialog.setBackground(true);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * 根据包名启动app
     *
     * @param pKgName
     */
    public void launchApp(String pKgName) {
        if (pKgName == null || "".equals(pKgName)) {
            return;
        }
        // getLaunchIntentForPackage returns null when the package has no launch entry, which the
        // check below covers.
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(pKgName);
        if (intent != null) {  //未安装时intent为null
            this.startActivity(intent);
        }
    }


    /**
     * Warning dialog whose confirm button launches the app by package name; cancel only closes it.
     * It takes over pDialog, which the video callback has already dismissed.
     */
    private void showToWx() {
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("视频已下载，文字已复制，\n请前往微信打开朋友圈，\n选择相册中当前视频，\n并粘贴当前文本分享！");
        pDialog.setBackground(true);
        pDialog.setCancelText("取消");
        pDialog.setConfirmText("打开");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                launchApp("com.tencent.mm");
            }
        });
        pDialog.show();
    }

    /**
     * DataID goes only to the D1 log and is not stored in the field. D1 is logged as soon as the
     * download starts, for either shareType.
     */
    public void dowloadVideo(String DataID, String url, int shareType, int position) { //3仅下载，4下载到微信朋友圈
        this.shareType = shareType;
        this.position = position;
        showWaitVideo();
        // The saved path comes back through mVideoDownLoadListener.
        DownPicUtil.downPic(context, url, mVideoDownLoadListener, "video");
        getLineLogs(DataID, "D1");
    }

    /**
     * Both share buttons require the app to be installed and share_url to be set, and leave the
     * sheet open when either check fails. share_scene then picks the WxUtil call, whose first
     * argument is 1 for tv_wx and 0 for tv_circle; the log type is F1 or F2 to match.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_wx: //微信好友
                    if (!WxUtil.isWeChatAppInstalled(getActivity())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_wx_app),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (null == share_url || share_url.equals("")) {
                        Toast.makeText(getActivity(), "无法获取图片资源，不能分享。",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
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
                        // An unknown scene shares nothing, yet the sheet still closes and the log
                        // is still sent.
                        default:
                            break;
                    }
                    hideShare();
                    getLineLogs(DataID, "F1");
                    break;
                case R.id.tv_circle: //微信朋友圈
                    if (!WxUtil.isWeChatAppInstalled(getActivity())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_wx_app),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (null == share_url || share_url.equals("")) {
                        Toast.makeText(getActivity(), "无法获取图片资源，不能分享。",
                                Toast.LENGTH_LONG).show();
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
                        default:
                            break;
                    }
                    hideShare();
                    getLineLogs(DataID, "F2");
                    break;
                case R.id.tv_cancel:
                    hideShare();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Read by both download callbacks when a download completes, so a later download call
     * overwrites it; it starts at 0.
     */
    private int shareType = 0;

    /**
     * Delivered on the main thread; only the fragment whose classIndex matches the event shows or
     * hides rlSecond.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerUpdateClassView(UpdateClassView event) {
        if(classIndex==event.index){
            if (event.isShowView) {  //showSubClassView
                rlSecond.setVisibility(View.VISIBLE);
            } else {
                rlSecond.setVisibility(View.GONE);
            }
        }
    }

    public void handlerFlashAdapter(FlashAdapterEvent event) {
        // Called for this fragment's own logs only: other tabs and screens keep their counts.
        // The item at the last stored position is updated, not one found by DataID. That position
        // is set by showShare, downloadImage or dowloadVideo, so a later call overwrites it before
        // an earlier log reply arrives. F1 and F2 both count as forwards, D1 counts as a download,
        // and other types are ignored.
        switch (event.type) {
            // Each branch reads the count, adds one, writes it back to the CircleData and passes
            // the new value to the adapter to redraw that row. position must still be a valid
            // index in circleDataList.
            case "F1":
                circleDataList.get(position).setForwardQty(circleDataList.get(position).getForwardQty() + 1);
                adapter.upDataForwardQty(position, listView, circleDataList.get(position).getForwardQty());
                break;
            case "F2":
                circleDataList.get(position).setForwardQty(circleDataList.get(position).getForwardQty() + 1);
                adapter.upDataForwardQty(position, listView, circleDataList.get(position).getForwardQty());
                break;
            case "D1":
                circleDataList.get(position).setDownQty(circleDataList.get(position).getDownQty() + 1);
                adapter.upDataDownQty(position, listView, circleDataList.get(position).getDownQty());
                System.out.println("getDownQty = " + circleDataList.get(position).getDownQty());
                break;
        }

    }

    /**
     * Reports a share (F1, F2) or download (D1) using request code 2. Only a reply whose first
     * result has state "0" updates this fragment's counters, so they change only after the server
     * accepts the log.
     */
    private void getLineLogs(String dataId, final String type) {
        // The user is named with the signature the server checks, not the stored password.
        String sign = MD5Util.MD5(app.getUid() + app.getPwd() + "YOUR_APP_SECRET" + app.getTs());
        // Uses request code 2 with its own listener, so the reply never reaches onHttpResponse.
        HttpRequest.getNewLineLogs(2, app.getUid(), sign, app.getTs(), type, dataId, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                List<BaseResult> result = Json.parseArray(resultJson, BaseResult.class);
                boolean isSuccess = false;
                // A null or empty parse leaves isSuccess false, and no counter changes.
                if (result != null && result.size() > 0 && result.get(0).getState().equals("0")) {
                    isSuccess = true;
                }
                if (isSuccess) {
                    handlerFlashAdapter(new FlashAdapterEvent(type));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView; onDestroy unregisters as well.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Views of one left-list row, built once in createView and kept as the row's tag for bindView.
     */
    static class ListViewHolder {
        ImageView im;
        TextView tv;
        LinearLayout ll;
        RelativeLayout rl;

        ListViewHolder(View itemView) {
            im = (ImageView) itemView.findViewById(R.id.im);
            tv = (TextView) itemView.findViewById(R.id.tv);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
        }
    }

    /**
     * Top level of the class tree; each row shows a title, an arrow when it has subclasses, and a
     * white background only at selectPosition.
     */
    class LeftListAdapter extends FixedHeightMockListView.FixHeightViewAdapter<LibClass> {
        private List<LibClass> data;

        LeftListAdapter(List<LibClass> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public LibClass getItem(int position) {
            return data.get(position);
        }

        @Override
        public void bindView(View view, final int position, final LibClass libClass) {
            ListViewHolder holder = (ListViewHolder) view.getTag();
            if (libClass.getSubClass() != null && libClass.getSubClass().size() > 0) {
                holder.im.setVisibility(View.VISIBLE);
            } else {
                holder.im.setVisibility(View.GONE);
            }
            holder.tv.setText(libClass.getTitle());
            // Example: after a tap on row 2, row 2 is white, and every other row, including the
            // earlier choice, gets bg_command once notifyDataSetChanged rebinds.
            if (selectPosition != position) {
                holder.rl.setBackgroundColor(getResources().getColor(R.color.bg_command));
            } else {
                holder.rl.setBackgroundColor(getResources().getColor(R.color.white));
            }
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPosition = position;
                    // A class with subclasses only fills the right list. A leaf loads its posts at
                    // once, announces the change with ClassClickEvent and shows rlSecond.
                    if (libClass.getSubClass() != null && libClass.getSubClass().size() > 0) {
                        listViewRight.setVisibility(View.VISIBLE);
                        RightListAdapter adapter = new RightListAdapter(libClass.getSubClass());
                        listViewRight.setAdapter(adapter);
                    } else {
                        listViewRight.setVisibility(View.GONE);
                        setClassID(libClass.getClassID());
                        EventBus.getDefault().post(new ClassClickEvent(classIndex));
                        rlSecond.setVisibility(View.VISIBLE);
                    }
                    // Rebinds all rows so the selection colours follow selectPosition.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public View createView(ViewGroup parent, int type, int itemType) {
            View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.class_left_item, parent, false);
            convertView.setTag(new ListViewHolder(convertView));
            return convertView;
        }
    }

    private LeftListAdapter leftListAdapter;

    /**
     * Views of one right-list item, kept as the item's tag.
     */
    static class RightListViewHolder {
        TextView tvTitle;
        FixedHeightMockListView listView;
        LinearLayout ll;

        RightListViewHolder(View itemView) {
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            listView = (FixedHeightMockListView) itemView.findViewById(R.id.list_view);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
        }

    }

    /**
     * Second level; each item shows a title over a nested list of its own subclasses. Items
     * without subclasses hide the nested list and load their own class when tapped, while items
     * with subclasses get no click handler on ll here.
     */
    class RightListAdapter extends FixedHeightMockListView.FixHeightViewAdapter<LibClass> {
        private List<LibClass> data;

        RightListAdapter(List<LibClass> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public LibClass getItem(int position) {
            return data.get(position);
        }

        @Override
        public void bindView(View view, final int position, final LibClass libClass) {
            RightListViewHolder holder = (RightListViewHolder) view.getTag();
            holder.tvTitle.setText(libClass.getTitle());
            if (libClass.getSubClass() != null && libClass.getSubClass().size() > 0) {
                // A new adapter is built on every bind, so a recycled row always shows the
                // subclasses of the class bound to it.
                RightSecondListAdapter adapter = new RightSecondListAdapter(libClass.getSubClass());
                holder.listView.setAdapter(adapter);
            } else {
                holder.ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setClassID(libClass.getClassID());
                        EventBus.getDefault().post(new ClassClickEvent(classIndex));
                        rlSecond.setVisibility(View.VISIBLE);
                    }
                });
                holder.listView.setVisibility(View.GONE);
            }
        }

        @Override
        public View createView(ViewGroup parent, int type, int itemType) {
            View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.class_right_item, parent, false);
            convertView.setTag(new RightListViewHolder(convertView));
            return convertView;
        }
    }

    /**
     * Views of one third-level item, kept as the item's tag.
     */
    static class RightSecondListViewHolder {
        TextView tvTitle;
        LinearLayout ll;
        ImageView im;

        RightSecondListViewHolder(View itemView) {
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            im = (ImageView) itemView.findViewById(R.id.im);
        }

    }

    /**
     * Third level of the class tree; tapping any item loads that item's class.
     */
    class RightSecondListAdapter extends FixedHeightMockListView.FixHeightViewAdapter<LibClass> {
        private List<LibClass> data;

        RightSecondListAdapter(List<LibClass> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public LibClass getItem(int position) {
            return data.get(position);
        }

        @Override
        public void bindView(View view, final int position, final LibClass libClass) {
            RightSecondListViewHolder holder = (RightSecondListViewHolder) view.getTag();
            holder.tvTitle.setText(libClass.getTitle());
            // The icon is loaded with Glide when a URL is given and is hidden otherwise.
            if (!TextUtils.isEmpty(libClass.getImageIcon())) {
                Glide.with(context).load(libClass.getImageIcon()).into(holder.im);
            }else{
                holder.im.setVisibility(View.GONE);
            }
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picking a leaf class resets paging and reloads, the same as choosing a class
                    // in the left list.
                    setClassID(libClass.getClassID());
                    EventBus.getDefault().post(new ClassClickEvent(classIndex));
                    rlSecond.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public View createView(ViewGroup parent, int type, int itemType) {
            // Inflated without attaching; the list adds the view itself.
            View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.class_right_second_item, parent, false);
            convertView.setTag(new RightSecondListViewHolder(convertView));
            return convertView;
        }
    }
}
