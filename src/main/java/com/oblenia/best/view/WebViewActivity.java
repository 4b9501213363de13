/*
 * Hosts a single web page in an X5WebView and exposes a JavaScript bridge named "Android", through
 * which the page can open more pages of this same activity, switch tabs, share links or images,
 * download files, scan QR codes, pay and log in. onCreate reads the intent extras (title, button
 * labels and functions, show_top, URL) in initView and initData to configure the top bar and load
 * the page, and the page can later reconfigure the bar through the bridge. Results go back to the
 * page by loading "javascript:" URLs through callJS: scan results from onActivityResult, payment
 * outcomes from RxBus topics registered in initEvent, and login data after two chained HTTP
 * requests. The share_* fields are written by bridge methods and the download listener, then read
 * by the share dialog's click listener once the user picks a target. MainService is bound
 * asynchronously, so download requests are dropped until onServiceConnected has run.
 */
package com.oblenia.best.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.tu.loadingdialog.LoadingDailog;
import com.github.pelvivan.zxingsimplify.zxing.Activity.CaptureActivity;
import com.oblenia.best.R;
import com.oblenia.best.RxBus.RxBus;
import com.oblenia.best.RxBus.RxBusResult;
import com.oblenia.best.activity_fragment.MyPromotionActivity;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.event.DestroyWebViewEvent;
import com.oblenia.best.event.RefreshWebFragmentEvent;
import com.oblenia.best.event.SelectTabEvent;
import com.oblenia.best.event.UpdateNavBadgeEvent;
import com.oblenia.best.interfaces.OnObservableScrollViewListener;
import com.oblenia.best.model.CircleImage;
import com.oblenia.best.model.WxPayData;
import com.oblenia.best.model.WxPayResult;
import com.oblenia.best.model.WxUser;
import com.oblenia.best.service.DownThread;
import com.oblenia.best.service.MainService;
import com.oblenia.best.util.DownPicUtil;
import com.oblenia.best.util.HttpRequest;
import com.oblenia.best.util.JsonUtils;
import com.oblenia.best.util.WxUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.ImageLoaderUtil;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.StringUtils;
import zuo.biao.library.util.X5WebView;

/**
 * Implements the HttpManager listener to receive payment data (request code 1) and the article-log
 * reply (request code 2, which is ignored), and the scroll listener, which it registers on itself
 * only when show_top is "2".
 */
public class WebViewActivity extends BaseActivity implements HttpManager.OnHttpResponseListener , OnObservableScrollViewListener{

    /**
     * Keys for the title and URL extras; the bridge methods write the literal strings
     * "INTENT_TITLE" and "INTENT_URL" directly, so these values must stay in step with those
     * literals.
     */
    public static final String INTENT_TITLE = "INTENT_TITLE";
    public static final String INTENT_URL = "INTENT_URL";
    public static final String INTENT_RETURN = "INTENT_RETURN";

    public static final String TAG = "WebViewActivity";

    /**
     * Same object as this, set in onCreate; the inner bridge class and listeners use it to write
     * the share fields and call the private helpers.
     */
    private WebViewActivity that;

    private TextView tvWebViewTitle;
    private String webTitle = "";
    private String url = "";
    private ProgressBar pbWebView;
    private X5WebView wvWebView;
    /**
     * Process-wide RxBus instance used to receive the payment and login result topics; onDestroy
     * calls release on it.
     */
    private RxBus rxBus = RxBus.getInstance();

    /**
     * Created in onCreate with APP_ID and used for the install check and for sending pay requests;
     * checkLoginWX creates its own separate instance.
     */
    private IWXAPI api;
    //微信支付回调执行JS
    private String wxPayCallBackJs = "";

    /*******************微信登录用**********************/
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String APP_Secret = "YOUR_WX_APP_SECRET";
    /**
     * Progress dialog created by showWait when a login code arrives and dismissed when the
     * user-info response comes back.
     */
    private SweetAlertDialog pDialog;

    private JPApplication application;
    private LoadingDailog loadingDialog;

    private ImageView iv_top_left;
    private ImageView iv_top_right;
    private View inflate;

    private Dialog dialog;
    private TextView tv_wx;
    private TextView tv_circle;
    private TextView tv_cancel;
    private RelativeLayout rlBottomTabTopbar;

    /**
     * Request code for the scanner; it differs from FILECHOOSER_RESULTCODE (1), so
     * onActivityResult can tell a scan result from a picked file.
     */
    private static final int REQUEST_SCAN = 0;

    private String PAY_URL = "http://app.maker.example/DataV2.ashx?action=PAY_WX";
    private View inflateImage;
    private Dialog dialogImage;
    private TextView tv_save_image;
    private TextView tv_cancel_image;
    private TextView top_left_text;
    private TextView top_right_text;

    /**
     * Callback fired from onProgressChanged once a page reports 100 percent progress.
     */
    public interface WebviewLoadingListener{
        public void onLoadingComplete();
    }

    /**
     * Static, so it is shared by every open instance of this activity; while it is null, both the
     * completion callback and the CallBack_GetCity call are skipped.
     */
    private static WebviewLoadingListener webviewLoadingListener;

    
    /**
     * Scroll distance in pixels over which the top bar fades from transparent to opaque in
     * show_top mode "2".
     */
    private int mHeight=500;
    /**
     * Receives the X5WebView scroll offsets forwarded in initEvent; it stays null unless initView
     * saw show_top "2".
     */
    private OnObservableScrollViewListener mOnObservableScrollViewListener;
    /**
     * Maps the vertical offset t to the bar's alpha: at t <= 0 the bar and title are fully
     * transparent, from t = 1 to 499 alpha = 255 * t / 500 (for example t = 250 gives scale 0.5
     * and alpha 127), and from 500 up the bar is opaque.
     */
    @Override
    public void onObservableScrollViewListener(int l, int t, int oldl, int oldt) {
        //Y轴 小于0顶部
        if (t <= 0) {
            // Alpha 0 hides both the bar background and the title text while the page is at its
            // top.
            rlBottomTabTopbar.setBackgroundColor(Color.argb(0, 247, 248, 248));
            tvWebViewTitle.setTextColor(Color.argb(0, 247, 248, 248));
        } else if (t > 0 && t < mHeight) {
            //初始化背景色，改变背景透明度
             float scale = (float) t / mHeight;
            //a,r,g,b 0-255之间
            int alpha = (int) (255 * scale);
            // The title text uses the same grey as the bar, so it fades in together with the
            // background.
            rlBottomTabTopbar.setBackgroundColor(Color.argb(alpha, 247, 248, 248));
            tvWebViewTitle.setTextColor(Color.argb(alpha, 247, 248, 248));
        } else {
            rlBottomTabTopbar.setBackgroundColor(Color.argb(255, 247, 248, 248));
            // At full opacity the title switches to black, because grey text on the same grey bar
            // would be unreadable.
            tvWebViewTitle.setTextColor(getResources().getColor(R.color.black));
        }
    }


    /**
     * Sets only the title and URL, so initView finds no button or show_top extras: setButtons
     * hides both buttons, then the empty-show_top branch makes the left image visible again, with
     * the bar shown above the content.
     */
    public static Intent createIntent(Context context, String title, String url){
        return new Intent(context, WebViewActivity.class)
                .putExtra(INTENT_TITLE, title)
                .putExtra(INTENT_URL, url);
    }

    /**
     * Views are found in initView before initData and initEvent use them, and the service is bound
     * last because nothing earlier needs it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that = this;
        // Created before the bridge is registered, because APP_WXPay reads it on its first call.
        api = WXAPIFactory.createWXAPI(this, APP_ID);

        setContentView(R.layout.web_view_activity);
        // Registration for DestroyWebViewEvent; it is undone either in that handler or in
        // onDestroy.
        EventBus.getDefault().register(this);
        application = (JPApplication) this.getApplication();
        canScrollClose = true;
        // Broadcast action that APP_WebViewBack sends with cmd=reload just before this page
        // closes.
        actionIntent = new Intent("com.jp.cmd");
        initView();
        initData();
        initEvent();
        initService();
    }

    private Intent actionIntent;

    /**
     * Reads the button and show_top extras and lays out the top bar. With show_top empty the bar
     * is shown and the content sits below it; "0" hides the bar; "1" shows the bar with the
     * content below it; "2" overlays the bar on the content with a transparent title that fades in
     * on scroll. Any other value keeps the layout defaults.
     */
    @Override
    public void initView() {
        super.initView();

        String LeftBtn = getIntent().getStringExtra("LeftBtn");
        String LeftFunc = getIntent().getStringExtra("LeftFunc");
        String RightBtn = getIntent().getStringExtra("RightBtn");
        String RightFunc = getIntent().getStringExtra("RightFunc");

        String show_top = getIntent().getStringExtra("show_top");

        tvWebViewTitle = (TextView) findViewById(R.id.tvWebViewTitle);
        pbWebView = (ProgressBar) findViewById(R.id.pbWebView);
        wvWebView = (X5WebView) findViewById(R.id.wvWebView);
        iv_top_left = (ImageView) findViewById(R.id.top_left_btn);
        iv_top_right = (ImageView) findViewById(R.id.top_right_btn);
        // Must be found before the show_top branch, whose BELOW rule changes this container's
        // layout params.
        relativeLayout = (RelativeLayout) findViewById(R.id.rl);

        top_left_text = (TextView) findViewById(R.id.top_left_text);
        top_right_text = (TextView) findViewById(R.id.top_right_text);

        String intent_title = getIntent().getStringExtra(INTENT_TITLE);
        rlBottomTabTopbar = (RelativeLayout) findViewById(R.id.rlBottomTabTopbar);
        //设置左按钮方法名，右按钮方法名
        setButtons(intent_title,LeftBtn,LeftFunc,RightBtn,RightFunc);

        // Both null and "" land here, so a page opened by createIntent or APP_OpenNewPage gets the
        // default visible bar.
        if (TextUtils.isEmpty(show_top)){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.rlBottomTabTopbar);
            rlBottomTabTopbar.setVisibility(View.VISIBLE);
            rlBottomTabTopbar.setBackgroundColor(getResources().getColor(R.color.activity_bg));
            tvWebViewTitle.setTextColor(getResources().getColor(R.color.black));
            // Forced visible even when setButtons has just hidden it because LeftBtn was blank.
            iv_top_left.setVisibility(View.VISIBLE);

        }else {

            // show_top is non-empty here, so the string switch never sees null.
            switch (show_top){

                case "0":
                    tvWebViewTitle.setTextColor(getResources().getColor(R.color.black));
                    rlBottomTabTopbar.setVisibility(View.GONE);
                    break;

                case  "1":
                    // Same layout as the empty case, except the left image keeps whatever
                    // visibility setButtons gave it.
                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                    lp1.addRule(RelativeLayout.BELOW, R.id.rlBottomTabTopbar);
                    rlBottomTabTopbar.setVisibility(View.VISIBLE);
                    rlBottomTabTopbar.setBackgroundColor(getResources().getColor(R.color.activity_bg));
                    tvWebViewTitle.setTextColor(getResources().getColor(R.color.black));
                    break;

                case "2":
                    // No BELOW rule is added here, so the content starts under the bar and the
                    // scroll fade decides how much of the bar shows.
                    rlBottomTabTopbar.setVisibility(View.VISIBLE);
                    // The activity listens to its own web view's scroll, so
                    // onObservableScrollViewListener drives the fade.
                    setOnObservableScrollViewListener(this);
                    tvWebViewTitle.setTextColor(getResources().getColor(R.color.transparent));
                    break;
            }
        }
    }

    /**
     * 设置网页滚动时的监听
     *
     */
    public void setOnObservableScrollViewListener(OnObservableScrollViewListener listener) {
        // Read by the scroll callback set up in initEvent, so setting it to null stops the fade
        // updates.
        this.mOnObservableScrollViewListener = listener;
    }


    //设置按钮名称及事件
    private void setButtons(String tv_text,String LeftBtn,String LeftFunc,String RightBtn,String RightFunc){

        String s = null;
        if (tv_text != null){
            s = tv_text.replace("http://","");
        }
        tvWebViewTitle.setText(s);
        // A label that contains "http" anywhere is treated as an image URL and loaded into the
        // ImageView; any other text is shown as a text button, for example "Back" becomes a label.
        if (!StringUtils.isBlank(LeftBtn)) {
            if (LeftBtn.indexOf("http") != -1) {
                ImageLoaderUtil.loadImage(iv_top_left, LeftBtn);
                iv_top_left.setVisibility(View.VISIBLE);
                top_left_text.setVisibility(View.GONE);
            } else {
                top_left_text.setText(LeftBtn);
                iv_top_left.setVisibility(View.GONE);
                top_left_text.setVisibility(View.VISIBLE);
            }

            // Listeners are attached only when a function is given; with a blank function,
            // listeners from an earlier call (for example an earlier APP_SetWebviewBar) stay in
            // place.
            if (!StringUtils.isBlank(LeftFunc)){

                iv_top_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        System.out.println("javascript:" + LeftFunc);
                        // "BACK" is reserved on the left side and closes the activity instead of
                        // running script; the right side has no such check.
                        if (LeftFunc.equals("BACK")){
                            finish();
                        }else {
                            // For example LeftFunc "goBack()" loads "javascript:goBack()" into the
                            // current page.
                            callJS("javascript:" + LeftFunc);
                        }
                    }
                });

                // The text label gets the same handler as the image, so either form of the left
                // button behaves the same.
                top_left_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        System.out.println("javascript:" + LeftFunc);
                        if (LeftFunc.equals("BACK")){
                            finish();
                        }else {
                            callJS("javascript:" + LeftFunc);
                        }
                    }
                });
            }

        } else {
            // A blank label hides both forms of the button but leaves their click listeners
            // attached.
            iv_top_left.setVisibility(View.GONE);
            top_left_text.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(RightBtn)) {
            if (RightBtn.indexOf("http") != -1) {

                ImageLoaderUtil.loadImage(iv_top_right, RightBtn);
                iv_top_right.setVisibility(View.VISIBLE);
                top_right_text.setVisibility(View.GONE);
            } else {
                top_right_text.setText(RightBtn);
                iv_top_right.setVisibility(View.GONE);
                top_right_text.setVisibility(View.VISIBLE);
            }

            if (!StringUtils.isBlank(RightFunc)){

                // Right-side handlers always run the function as script, even when it is "BACK".
                iv_top_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        System.out.println("javascript:" + RightFunc);
                        callJS("javascript:" + RightFunc);
                    }
                });

                top_right_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        System.out.println("javascript:" + RightFunc);
                        callJS("javascript:" + RightFunc);
                    }
                });
            }

        } else {
            iv_top_right.setVisibility(View.GONE);
            top_right_text.setVisibility(View.GONE);
        }
    }


    /**
     * Strips "()" and calls the matching no-argument method declared on the runtime class by
     * reflection, for example "refresh()" becomes a call to refresh(); any lookup or invocation
     * failure is only printed.
     */
    private void invokeMethod(String methodName) {

        try {
            methodName = methodName.replace("()","");
            Method method = this.getClass().getDeclaredMethod(methodName);
            method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the chrome and view clients, registers the bridge, loads the start URL and prepares
     * the listener that shares images once MainService has downloaded them.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    public void initData() {
        super.initData();
        // The raw extra goes through StringUtil.getCorrectUrl before any server check or load.
        url = StringUtil.getCorrectUrl(getIntent().getStringExtra(INTENT_URL));

        wvWebView.requestFocus();
        //一、WebView的滚动条设置（有时候我们不希望Webview显示滚动条）
        wvWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Progress, title and file-chooser events arrive on this client.
        wvWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //二、记录加载的网页标题
                    webTitle = title;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs 0 to 100 and feeds the bar, which onPageFinished hides.
                pbWebView.setProgress(newProgress);
                if (newProgress >= 100 && webviewLoadingListener != null) {
                    webviewLoadingListener.onLoadingComplete();
                    // After the completion callback, the page's CallBack_GetCity function is
                    // called with a fixed city name.
                    wvWebView.loadUrl("javascript:CallBack_GetCity('上海市')");
                }
            }


            //选择文件5.0+
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                // Kept until onActivityResult hands back the picked Uris; returning true tells the
                // web view the app will deliver the result later.
                uploadMessageAboveL = filePathCallback;
                choosePicture();
                return true;
            }

            //selectFile（4.4-5.0）
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

                // The older single-Uri callback is kept in mUploadMessage, and onActivityResult
                // completes it through the same FILECHOOSER_RESULTCODE path.
                mUploadMessage = uploadMsg;
                choosePicture();
            }

            // selectFile(2.3-4.4)
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

                // Same as the three-argument form; the accept type is ignored and images are
                // always requested.
                mUploadMessage = uploadMsg;
                choosePicture();
            }

            // selectFile(2.3)
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                // Same handling for the one-argument form.
                mUploadMessage = uploadMsg;
                choosePicture();
            }
        });
        wvWebView.setWebViewClient(new WebViewClient() {

            //三、重写webViewCient中的方法
            //重写shouldOverrideUrlLoading()方法，使点击本服务器网页的链接后在本WebView中显示；其他网址交给系统浏览器等应用打开，不拿到本页的Android接口；
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {

                    // http(s) URLs that HttpRequest.isServerUrl accepts stay in this web view,
                    // loaded as given without application.getUrlParams; every other URL, such as
                    // another site, tel: or a custom scheme, goes to an ACTION_VIEW intent.
                    if ((url.startsWith("http:") || url.startsWith("https:")) && HttpRequest.isServerUrl(url)) {
                        wvWebView.loadUrl(url);
                        return true;
                    }

                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);


                } catch (Exception e) {
                    // If no app can handle the intent, startActivity throws, and returning false
                    // lets the web view try to load the URL itself.
                    return false;
                }
                // true means the app has handled this navigation itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is hidden after the first finished page and is not shown again
                // in this activity.
                pbWebView.setVisibility(View.GONE);
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }

            }
        });

        //给JavaScript注册一个接口
        wvWebView.getSettings().setJavaScriptEnabled(true);
        wvWebView.getSettings().setDomStorageEnabled(true); // 开启本地DOM存储
        // The page calls the bridge as window.Android.APP_*; only methods annotated with
        // JavascriptInterface are reachable.
        wvWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");
        //加载指定的页面
        wvWebView.loadUrl(HttpRequest.isServerUrl(url) ? application.getUrlParams(url) : url);
        System.out.println("返回队列长度：" + wvWebView.copyBackForwardList().getSize());
        //长按图片获取下载链接
        setOnlongClick();
        // Passed to MainService by APP_ShareImages. With more than one image it shares all of them
        // straight to the timeline; with exactly one it stores the list and opens the share
        // dialog, where share_media 0 (set by APP_ShareImages) makes both targets use
        // share_list.get(0). A null or empty list does nothing.
        this.mDownLoadListener = new DownThread.DownLoadListener() {
            @Override
            public void onDownloading(String url, int total, int current) {

            }

            @Override
            public void onDownloaded(ArrayList<CircleImage> list) {
                if (list != null && list.size() > 0){
                    if (list.size() > 1){
                        WxUtil.shareMultiplePictureToTimeLineForImages(
                                WebViewActivity.this.context,list,
                                share_title);
                    }else if (list.size() == 1){
                        //单图片
                        share_list = list;
                        showShare();
                    }

                }
            }
        };

    }

    /**
     * 图片下载
     */
    private DownThread.DownLoadListener mDownLoadListener;

    /**
     * 长按图片下载
     */
    private void setOnlongClick() {
        // Long-press on an image, or on a link that wraps an image, remembers the image URL and
        // offers to save it; returning true consumes every long press, so the web view's default
        // long-press handling never runs.
        wvWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                // The hit test describes the element under the last touch, and getExtra returns
                // the image URL for both image types.
                WebView.HitTestResult hitTestResult = wvWebView.getHitTestResult();
                // 如果是图片类型或者是带有图片链接的类型
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    // 弹出保存图片的对话框
                    downloadPath = hitTestResult.getExtra();
                    showShareImage();

                }else if (hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    downloadPath = hitTestResult.getExtra();
                    showShareImage();
                }
                return true;

            }
        });
    }

    /**
     * 5.0以上的上传图片回调
     */
    public ValueCallback<Uri[]> uploadMessageAboveL;
    //自定义选择功能：视图选择器
    private void choosePicture(){

        // The system content picker is limited to images; its result comes back to
        // onActivityResult with FILECHOOSER_RESULTCODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        context.startActivityForResult(Intent.createChooser(intent, "选择照片"), FILECHOOSER_RESULTCODE);

    }

    /**
     * Every native-to-page result goes through here; cmd must already carry the "javascript:"
     * prefix, since it is loaded as a URL.
     */
    public void callJS(String cmd){

        wvWebView.loadUrl(cmd);
    }

    /**
     * Methods callable from the page as window.Android.*; calls can arrive off the main thread,
     * which is why bar updates, sharing, toasts and login are posted through runOnUiThread.
     */
    final class JavaScriptInterface {

        /**
         * APP_SwitchPage(showTop,title,PageUrl,LeftBtn,LeftFunc,RightBtn,RightFunc)
         * 跳转新页面 (标题栏) (网址) (返回按钮) (返回方法) (右按钮) (右按钮方法)：
         *
         * @param PageUrl
         */
        @JavascriptInterface
        public void APP_SwitchPage(String show_top,String title,String PageUrl,String LeftBtn,String LeftFunc,String RightBtn,String RightFunc) {

            System.out.println("==APP_SwitchPage调用成功："+LeftBtn+"|LeftFunc;"+LeftFunc+"|RightBtn;"+RightBtn+"|RightFunc;"+RightFunc+"Title = " + title);
            // Opens another instance of this activity, with extras under the same keys initView
            // and initData read.
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("INTENT_TITLE",title);
            intent.putExtra("LeftBtn",LeftBtn);
            intent.putExtra("LeftFunc",LeftFunc);
            intent.putExtra("RightBtn",RightBtn);
            intent.putExtra("RightFunc",RightFunc);
            intent.putExtra("show_top",show_top);
            // Only server URLs get the parameters added, whether or not a user is logged in.
            intent.putExtra("INTENT_URL",HttpRequest.isServerUrl(PageUrl) ? application.getUrlParams(PageUrl) : PageUrl);
            startActivity(intent);
        }

        /**
         * APP_RefreshTabPage(tabId)
         * 刷新页面
         *
         * @param tabId
         */
        @JavascriptInterface
        public void APP_RefreshTabPage(int tabId) {

            // Subscribers to RefreshWebFragmentEvent decide what the tab id refers to.
            EventBus.getDefault().post(new RefreshWebFragmentEvent(tabId));
        }

        /**
         * APP_SwitchTab(tabId,showTop,title，url,LeftBtn,LeftFunc,RightBtn,RightFunc)
         * 切换TAB（tabid ,标题栏，网址，返回按钮，返回方法，右按钮，右按钮方法）
         *
         * @param tabId
         */
        @JavascriptInterface
        public void APP_SwitchTab(int tabId,String show_top,String title,String url,String LeftBtn,String LeftFunc,String RightBtn,String RightFunc) {

            // Posts the tab selection and also opens a new page; unlike APP_SwitchPage, parameters
            // are added only when a user is logged in and the URL is a server URL.
            EventBus.getDefault().post(new SelectTabEvent(tabId));
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("INTENT_TITLE",title);
            intent.putExtra("LeftBtn",LeftBtn);
            intent.putExtra("LeftFunc",LeftFunc);
            intent.putExtra("RightBtn",RightBtn);
            intent.putExtra("RightFunc",RightFunc);
            intent.putExtra("show_top",show_top);
            intent.putExtra("INTENT_URL",application.isLogin() && HttpRequest.isServerUrl(url) ? application.getUrlParams(url):url);
            startActivity(intent);
        }

        /**
         * APP_SetWebviewBar(title,LeftBtn,LeftFunc,RightBtn,RightFunc)
         * 设置顶部导航栏按钮及其事件：
         *
         * @param LeftBtn
         */
        @JavascriptInterface
        public void APP_SetWebviewBar(String title,String LeftBtn,String LeftFunc,String RightBtn,String RightFunc) {

            // Reconfigures the bar of the current page on the UI thread with the same rules as at
            // start-up.
            runOnUiThread(() -> setButtons(title,LeftBtn,LeftFunc,RightBtn,RightFunc));
        }

        /**
         * APP_ShareURL(url，cover，title，abstract，id)
         * 分享网址：
         *
         * @param url
         * @param cover
         * @param title
         * @param brief
         *
         */
        @JavascriptInterface
        public void APP_ShareURL(String url,String cover,String title,String brief,String id) {
            System.out.println("==APP_ShareURL被调用"+title);
            // share_media 1 selects link sharing in the dialog's click handler; data_Id is logged
            // with F1 or F2 once a target is chosen.
            that.share_url = url;
            that.share_cover = cover;
            that.share_title = title;
            that.share_brief = brief;
            that.share_media = 1;
            data_Id = id;
            runOnUiThread(() -> showShare());
        }

        /**
         * APP_DownloadFiles(Path_files)
         * 下载文件：
         *
         * @param Path_files
         *
         */
        @JavascriptInterface
        public void APP_DownloadFiles(String[] Path_files) {
            // Nothing is downloaded while the array is null or before MainService has connected.
            System.out.println("==APP_DownloadFiles"+Path_files);
            if (Path_files != null && mainService != null){
                mainService.addDownloadList(Path_files);
            }
        }

        /**
         * APP_ShareImages(title,paths)
         * 分享图片：paths：图片地址数组，title 文字显示
         *
         * @param Path_files
         *
         */
        @JavascriptInterface
        public void APP_ShareImages(String title,String[] Path_files) {
            System.out.println("==APP_ShareImages:"+Path_files.length);
            that.share_title = title;
            // The title is copied to the clipboard so the user can paste it next to the shared
            // images.
            ClipboardManager cm = (ClipboardManager) WebViewActivity.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setText(title);
                // Image mode for the share dialog; the download listener decides whether the
                // dialog opens at all.
                that.share_media = 0;

            // The listener passed here receives the downloaded images and starts the share.
            if (Path_files != null && mainService != null){
                mainService.addDownloadList(Path_files,mDownLoadListener  );
            }
        }

        /**
         * APP_WebViewBack(tabId)
         * 关闭/返回网页：广播 reload
         *
         * @param tabId
         */
        @JavascriptInterface
        public void APP_WebViewBack(int tabId) {

            // Broadcasts cmd=reload on "com.jp.cmd" before closing, so a receiver can refresh the
            // page underneath.
            actionIntent.putExtra("cmd", "reload");
            sendBroadcast(actionIntent);
            finish();
        }
        /**
         * 调用APP数据
         * @param GetCmd
         * 调用原生扫描二维码（CallBack_ScanQRCode）
         */
        @JavascriptInterface
        public String APP_GetData(String GetCmd){

            System.out.println("==APP_GetData调用成功："+GetCmd);
            // Only "CallBack_ScanQRCode" is recognised; the scan result reaches the page later
            // through that function, so the return value is always an empty string.
            if (GetCmd != null && !GetCmd.equals("")){

                if (GetCmd.equals("CallBack_ScanQRCode")){
                    getRuntimeRight();
                }
            }
            return "";
        }

        /**
         * APP_OpenNewPage(url)
         * 在新页面里面打开网页
         * @param url 网页地址
         */
        @JavascriptInterface
        public void APP_OpenNewPage(String url){

            // A null or empty URL is ignored; the new page gets no show_top extra and so uses the
            // default bar.
            if (url != null && !url.equals("")){

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("INTENT_TITLE","");
                intent.putExtra("LeftBtn","");
                intent.putExtra("LeftFunc","");
                intent.putExtra("RightBtn","");
                intent.putExtra("RightFunc","");
                intent.putExtra("INTENT_URL",application.isLogin() && HttpRequest.isServerUrl(url) ? application.getUrlParams(url):url);
                startActivity(intent);
            }
        }


        /**
         * APP_CloseWebView()
         * 关闭 WebView
         *
         */
        @JavascriptInterface
        public void APP_CloseWebView( ) {

            finish();
        }

        /**
         * APP_DeclareBackMethod(method)
         * 声明返回方法
         * @param method 点击返回按钮时调用的JS方法
         */
        @JavascriptInterface
        public void APP_DeclareBackMethod(String method) {

            // Replaces only the left image's listener; the left text label keeps whatever
            // setButtons attached.
            iv_top_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    callJS("javascript:" + method);
                }
            });
        }
        /**
         * APP_WXPay(wxAppid,wxPartnerid,wxPrepayid,wxNoncestr,wxTimestamp,wxSign,wxDonemethod)
         * 微信支付
         */
        @JavascriptInterface
        public void APP_WXPay(String wxAppid,String wxPartnerid,String wxPrepayid,String wxNoncestr,String wxTimestamp,String wxSign,String wxDonemethod){

            //检测微信App是否安装
            boolean installed = api.isWXAppInstalled();
            // Without the app installed, only a toast is shown and no request is sent.
            if (installed){

                //向微信支付请求
                PayReq req = new PayReq();

                req.appId = wxAppid;
                req.partnerId = wxPartnerid;
                req.prepayId= wxPrepayid;
                req.nonceStr= wxNoncestr;
                req.timeStamp= wxTimestamp;
                // The package value is fixed; all other fields come straight from the page.
                req.packageValue = "Sign=WXPay";
                req.sign= wxSign;
                api.sendReq(req);

                // Stored after sending, and run by the PaySuccess, PayCancel or PayError handler
                // in initEvent once a result is posted on RxBus.
                wxPayCallBackJs = wxDonemethod;
            }else {
                runOnUiThread(() -> Toast.makeText(context,"您的手机还没有安装微信！",Toast.LENGTH_SHORT).show());

            }

        }

        /**
         * APP_UpdateNavBadge(index,badge)
         * 底部导航栏TAB右上角角标更新
         * @param index TAB序号
         * @param  badge  角标内容
         */
        @JavascriptInterface
        public void APP_UpdateNavBadge(int index,String badge){

            // Subscribers to UpdateNavBadgeEvent update the badge of the given bottom tab.
            EventBus.getDefault().post(new UpdateNavBadgeEvent(index,badge));
        }

        /**
         * APP_WXLogin()
         * 微信登陆
         */
        @JavascriptInterface
        public void APP_WXLogin(){

            // Posted to the UI thread because checkLoginWX may show a toast.
            runOnUiThread(() -> checkLoginWX());
        }

        //商品素材模板导入
        @JavascriptInterface
        public void APP_GoodsMateTemplate(String strProductIDs) {

            // The product IDs and the application's data id are handed on unchanged.
            toActivity(MyPromotionActivity.createIntent(context, strProductIDs, "", application.getDataId()));
        }
    }
    /**
     * True from API 19 (KitKat) up; refreshPicture picks its gallery refresh path by this.
     */
    public static boolean hasKitkat(){
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT;
    }
    //通知系统刷新系统相册
    public static void scanPhotos(String filePath, Context context){
        // Broadcasts a media-scan request for the file so the gallery picks up the saved image.
        Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri=Uri.fromFile(new File(filePath));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
    private void refreshPicture(String path){
        if(hasKitkat()){
            //通知图库更新
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    scanPhotos(path,context);
                }
            });
            scanPhotos(path, context);
        }else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        }
    }

    /**
     * Share state shared by APP_ShareURL, APP_ShareImages, the download listener and the dialog
     * click handler; each call overwrites the values from the previous share.
     */
    private String share_url = "";
    private String share_cover = "";
    private String share_title = "";
    private String share_brief = "";
    /**
     * 1 shares a web link, 0 shares the first image in share_list.
     */
    private int share_media = 1;
    private ArrayList<CircleImage> share_list;
    private String data_Id = "";
    /**
     * OnClickListener
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //微信取消按钮
                case R.id.tv_cancel:
                    hideShare();
                    break;
                //微信好友
                case R.id.tv_wx:
                    // The first argument is 1 for friends (tv_wx) and 0 for the timeline
                    // (tv_circle); after sharing, the choice is logged as F1 or F2.
                    if (share_media == 1){
                        WxUtil.shareWeb(1,share_title,share_brief,share_url,share_cover);
                    }else  if (share_media == 0){
                        // share_list is filled only by onDownloaded when exactly one image
                        // arrives, and its URL is passed as both path arguments.
                        WxUtil.shareImageForPath(1,share_title,share_title,share_list.get(0).getImageUrl(),share_list.get(0).getImageUrl());
                    }

                    hideShare();
                    getArticleLogs(data_Id,"F1");
                    break;
                //微信朋友圈
                case R.id.tv_circle:
                    if (share_media == 1){
                        WxUtil.shareWeb(0,share_title,share_brief,share_url,share_cover);
                    }else if (share_media == 0){
                        WxUtil.shareImageForPath(0,share_title,share_title,share_list.get(0).getImageUrl(),share_list.get(0).getImageUrl());
                    }
                    hideShare();
                    getArticleLogs(data_Id,"F2");
                    break;

                case R.id.tv_save_image:

                    // downloadPath was set by the last long-press; when the download finishes,
                    // downFinishListener refreshes the gallery.
                    if (!StringUtils.isBlank(downloadPath)){
                        DownPicUtil.downPic(context,downloadPath,downFinishListener,"image");
                    }
                    hideShareImage();
                    break;

                case R.id.tv_cancel_image:

                    hideShareImage();
                    break;
            }

        }
    };

    private RelativeLayout relativeLayout;
    /**
     * Older single-Uri chooser callback; it is null whenever no chooser is pending.
     */
    public ValueCallback<Uri> mUploadMessage;

    /**
     * Request code for the image picker; 0 is used by the scanner.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * The return control closes the page directly, without going back in web history.
     */
    @Override
    public void onReturnClick(View v) {

        finish();
    }

    /**
     * Walks back through the web view's history first, and leaves the activity only when there is
     * none.
     */
    @Override
    public void onBackPressed() {

        if(wvWebView.canGoBack()){

            wvWebView.goBack();
        }else{
            super.onBackPressed();
        }


    }
    /**
     * Null until onServiceConnected runs, and the bridge's download methods check for that.
     */
    private MainService mainService;
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to MainService.MsgBinder, so the bound service must return that
            // type.
            mainService = ((MainService.MsgBinder) service).getService();
        }
    };

    @Override
    protected void onPause() {

        super.onPause();
        // The web view is paused after the activity and resumed before it, mirroring onPause.
        wvWebView.onPause();
    }
    @Override
    protected void onResume() {

        wvWebView.onResume();

        super.onResume();
    }



    /**
     * Destroys the web view after event.time milliseconds on the main looper and unregisters at
     * once; onDestroy checks isRegistered so the second unregister is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerDestroyWebView(DestroyWebViewEvent event) {
        if (wvWebView != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    wvWebView.destroy();
                }
            }, event.time);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The web view is only hidden here; destroy is called only by handlerDestroyWebView.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        if(wvWebView != null){
            wvWebView.getSettings().setBuiltInZoomControls(true);
            wvWebView.setVisibility(View.GONE);
        }
        if (rxBus != null) {
            rxBus.release();
        }
        // mConnection is always assigned, so the unbind always runs, matching the bind made in
        // initService.
        if (mConnection != null)
            unbindService(mConnection);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Handles only request code 1: it parses a list of WxPayResult, takes the first one, and when
     * its state is "0" sends a pay request built from its data. Other codes, such as 2 from
     * getArticleLogs, are ignored.
     */
    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {

        switch (requestCode) {
            case 1:
                //解析返回JSON数据
                List<WxPayResult> wxPayResults = Json.parseArray(resultJson + "" , WxPayResult.class);
                if (wxPayResults != null && wxPayResults.size() > 0){
                    WxPayResult wxPayResult = wxPayResults.get(0);

                    if (wxPayResult.getState() != null && wxPayResult.getState().equals("0")){
                        WxPayData wxPayData = wxPayResult.getData();

                        //向微信支付请求
                        PayReq req = new PayReq();
                        req.appId = wxPayData.getAppid();
                        req.partnerId= wxPayData.getPartnerid();
                        req.prepayId= wxPayData.getPrepayid();
                        req.nonceStr= wxPayData.getNoncestr();
                        req.timeStamp= wxPayData.getTimestamp();
                        req.packageValue = "Sign=WXPay";
                        req.sign= wxPayData.getSign();
                        api.sendReq(req);

                        // The done method from the server is stored and run later by the RxBus pay
                        // handlers.
                        wxPayCallBackJs = wxPayData.getDonemethod();
                    }
                }
                break;
        }
    }
    //用于接收扫一扫后的返回码
    //处理返回值
    @Override
    protected void onActivityResult(int requestCode, int  resultCode, Intent data) {

        // The scanner returns its text in the "barCode" extra.
        if ( requestCode == REQUEST_SCAN  &&  resultCode == RESULT_OK)
        {
            String result = data.getStringExtra("barCode");
            // 转义后再放入JS字符串，防止扫码内容注入脚本
            if (result != null) {
                // For example it's becomes it\'s and a line break becomes \n, so the value stays
                // one quoted literal.
                result = result.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            }
            wvWebView.loadUrl("javascript:CallBack_ScanQRCode('"+ result +"')");
        }

        // No file chooser is pending, so there is nothing more to deliver.
        if(mUploadMessage == null && uploadMessageAboveL == null) return;

        if(resultCode == RESULT_OK && requestCode == FILECHOOSER_RESULTCODE){

            if(uploadMessageAboveL != null){
                // The Uri[] path is preferred whenever a newer-style callback is pending.
                onActivityResultAboveL(requestCode, resultCode, data);

            }else{

                // The single-Uri callback gets the picked content Uri and is cleared so the next
                // chooser can set a new one.
                Uri result = data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;

            }

        }else if (uploadMessageAboveL != null){
            // On cancel or a failed pick the pending callback still gets null, so the page's file
            // input is released and can open the chooser again.
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }else{
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }

    }

    /**
     * Collects every Uri of a multi-select from ClipData, then replaces that with a single Uri
     * when the intent also carries a data string; for example three picks with no data string give
     * three Uris, and one pick gives one.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data){

        if(requestCode == FILECHOOSER_RESULTCODE && uploadMessageAboveL != null){

            Uri[] results = null;

            if(resultCode == RESULT_OK && data != null){

                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if(clipData != null){

                    results = new Uri[clipData.getItemCount()];

                    for(int i=0;i<clipData.getItemCount();i++){

                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if(dataString != null){
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            // A null results array reports that nothing was picked.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }


    /**
     * 隐藏底部分享菜单
     */
    private void hideShare() {
        // Safe to call before any dialog exists, since a null dialog is skipped.
        if (null != dialog) {
            dialog.dismiss();
        }
    }
    /**
     * Builds a new bottom sheet on every call, full width and 20 pixels above the bottom edge,
     * with WeChat friend, timeline and cancel entries wired to mOnClickListener.
     */
    public void showShare() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.share_win, null);
        tv_wx = (TextView) inflate.findViewById(R.id.tv_wx);

        tv_circle = (TextView) inflate.findViewById(R.id.tv_circle);
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_wx.setOnClickListener(mOnClickListener);
        tv_circle.setOnClickListener(mOnClickListener);
        tv_cancel.setOnClickListener(mOnClickListener);




        // 将布局设置给Dialog
        dialog.setContentView(inflate);

        // 获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();

        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);

        // 获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置窗口宽度为充满屏幕
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 20;//设置Dialog距离底部的距离
        //       将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();// 显示对话框

    }


    /**
     * Android 运行时权限申请
     */
    private void getRuntimeRight(){

        // From API 23 the camera permission is asked for at run time, with request code 1, which
        // onRequestPermissionsResult matches; below 23, or when it is already granted, the scanner
        // opens at once.
        if(Build.VERSION.SDK_INT >= 23){

            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);

            }else {

                jumpScanPage();
            }
        }else{

            jumpScanPage();
        }

    }
    /**
     * Opens the scanner when the camera permission was granted; a denial or an empty result array
     * only shows a toast.
     */
    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){

            case 1:

                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    jumpScanPage();
                }else{

                    Toast.makeText(context,"设置权限失败，无法扫码！",Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }
    //开启扫二维码界面
    private void jumpScanPage(){

        // The result comes back to onActivityResult under REQUEST_SCAN.
        startActivityForResult(new Intent(WebViewActivity.this,
                CaptureActivity.class), REQUEST_SCAN);

    }
    /**
     * Image URL from the last long-press; the save action runs only when it is not blank.
     */
    private String downloadPath="";//下载图片地址

    private void hideShareImage() {
        if (null != dialogImage) {
            dialogImage.dismiss();
        }
    }

    /**
     * Same bottom-sheet setup as showShare, with save and cancel entries.
     */
    public void showShareImage() {
        dialogImage = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflateImage = LayoutInflater.from(this).inflate(R.layout.share_image_win, null);
        tv_save_image = (TextView) inflateImage.findViewById(R.id.tv_save_image);

        tv_cancel_image = (TextView) inflateImage.findViewById(R.id.tv_cancel_image);
        tv_save_image.setOnClickListener(mOnClickListener);
        tv_cancel_image.setOnClickListener(mOnClickListener);


        // 将布局设置给Dialog
        dialogImage.setContentView(inflateImage);

        // 获取当前Activity所在的窗体
        Window dialogWindow = dialogImage.getWindow();

        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);

        // 获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置窗口宽度为充满屏幕
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 20;//设置Dialog距离底部的距离
        //       将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialogImage.show();// 显示对话框

    }


    private void toast(String txt){
        Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
    }
    /**
     * Called with the saved file path; the gallery is refreshed before the toast shows that path.
     */
    private DownPicUtil.DownFinishListener downFinishListener = new DownPicUtil.DownFinishListener() {
        @Override
        public void getDownPath(String s) {
            // 下载完成后刷新图库
            that.refreshPicture(s);
            that.toast("图片保存成功！"+s);

        }
    };
    /**
     * BIND_AUTO_CREATE starts MainService if needed; mainService is set only once
     * onServiceConnected runs.
     */
    private void initService(){
        Intent intent = new Intent();
        intent.setClass(this, MainService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);	// 绑定后才能使用服务
    }

    /**
     * 初始化点击或触摸事件
     */
    @Override
    public void initEvent() {
        super.initEvent();
        // Each payment topic first runs the done method stored by APP_WXPay or onHttpResponse,
        // then calls done_method with 0 for success, -2 for cancel or -1 for error.
        rxBus.toObserverableOnMainThread("PaySuccess", new RxBusResult() {
            @Override
            public void onRxBusResult(Object event) {
                System.out.println("回调 + PaySuccess");
                callJS("javascript:" + wxPayCallBackJs);
                callJS("javascript:done_method(0)");
            }
        });

        rxBus.toObserverableOnMainThread("PayCancel", new RxBusResult() {
            @Override
            public void onRxBusResult(Object event) {
                System.out.println("回调 + PayCancel");
                callJS("javascript:" + wxPayCallBackJs);
                callJS("javascript:done_method(-2)");
            }
        });

        rxBus.toObserverableOnMainThread("PayError", new RxBusResult() {
            @Override
            public void onRxBusResult(Object event) {
                System.out.println("回调 + PayError");
                callJS("javascript:" + wxPayCallBackJs);
                callJS("javascript:done_method(-1)");
            }
        });
        // Forwards every scroll of the web view to the listener that initView set for show_top
        // "2".
        wvWebView.setOnScrollChangedCallback(new X5WebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t,int oldl,int oldt) {
                if (mOnObservableScrollViewListener != null) {
                    mOnObservableScrollViewListener.onObservableScrollViewListener(l, t, oldl, oldt);
                }
            }
        });

    }
    /***
     * 登录wx
     */
    private void checkLoginWX() {
        // A local API instance, separate from the field, registered under APP_ID before use.
        IWXAPI api = WXAPIFactory.createWXAPI(WebViewActivity.this, APP_ID, true);
        api.registerApp(APP_ID);
        if (api.isWXAppInstalled()) {
            // The WxLogin topic delivers the authorization code, which is turned into a token,
            // then a user profile, then a page callback.
            rxBus.toObserverableOnMainThread("WxLogin", new RxBusResult() {
                @Override
                public void onRxBusResult(Object result) {
                    getAccess_token(result.toString());
                }
            });
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_neng";
            // The request asks for the user-info scope with a fixed state string.
            api.sendReq(req);
        } else {
            Toast.makeText(context, "您的手机还没有安装微信！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a background progress dialog while the login requests run; getUserMesg dismisses it.
     */
    private void showWait(int intType) {
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setTitleText("微信登录...").setBackground(true);
        pDialog.show();
    }

    /**
     * 获得用户的 open_id 和 access_token 值
     * @param code
     */
    private void getAccess_token(String code) {
        showWait(0);
        // Builds the token request from the app id, app secret and the authorization code just
        // received.
        String getTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" +
                APP_ID +
                "&secret=" +
                APP_Secret +
                "&code=" +
                code +
                "&grant_type=authorization_code";

        HttpManager.getInstance().get(null, getTokenUrl, 1, new HttpManager.OnHttpResponseListener() {

            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                System.out.println(resultJson);
                // openid and access_token are read from the reply and passed on; the progress
                // dialog stays up until the user-info reply arrives.
                String openId = JsonUtils.getValue(resultJson, "openid");
                String access_token = JsonUtils.getValue(resultJson, "access_token");
                getUserMesg(access_token, openId);

            }
        });
    }

    /**
     * 获得用户个人信息
     *
     * @param access_token
     * @param openId
     */
    private void getUserMesg(String access_token, String openId) {
        String getUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" +
                access_token +
                "&openid=" +
                openId;

        // Fetches the profile for the token and open id from the previous step.
        HttpManager.getInstance().get(null, getUserInfoUrl, 1, new HttpManager.OnHttpResponseListener() {

            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {


                if (pDialog != null) {
                    pDialog.dismiss();
                }

                try {
                    String openid = JsonUtils.getValue(resultJson, "openid");
                    String unionid = JsonUtils.getValue(resultJson, "unionid");
                    String nickname = JsonUtils.getValue(resultJson, "nickname");
                    String headimgurl = JsonUtils.getValue(resultJson, "headimgurl");
                    WxUser user = new WxUser();
                    user.setOpenid(openid);
                    user.setUnionid(unionid);
                    user.setNickname(nickname);
                    user.setHeadimgurl(headimgurl);

                    System.out.println("===微信登录返回：" + JsonUtils.toJson(user));

                    // The WxUser JSON is passed as an object literal argument to the page's
                    // CallBack_WXLogin function.
                    callJS("javascript:CallBack_WXLogin(" + JsonUtils.toJson(user) + ")");

                } catch (Exception e1) {
                    e1.printStackTrace();

                }
            }
        });
    }

    /**
     *     * 文章分析日志
     *     * @param dataId
     *     * @param mediaType = action F1-朋友 F2-朋友圈
     */
    private void getArticleLogs(String dataId, String mediaType) {
        // Sent with request code 2 and this activity as listener, so onHttpResponse receives the
        // reply and ignores it.
        HttpRequest.getArticleLogs(2, "", application.getUid(), mediaType, dataId, this);
    }

    /**
     * Returns this activity itself; showWait builds its dialog on it.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

}
