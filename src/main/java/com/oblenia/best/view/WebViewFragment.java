/*
 * Hosts a web page in an X5WebView inside a fragment and connects that page to the native app.
 * Static factories set the URL and tab position, plus an application object and loading listener
 * that all instances share. onCreateView then runs initView, initData and initEvent in that order,
 * so the views exist before the page loads. Page scripts call the "Android" bridge object to open
 * new WebViewActivity screens, start login, post EventBus events, read app data or start WeChat
 * login. That login runs checkLoginWX, then the RxBus "WxLogin" code, an access_token request and
 * a userinfo request, and ends in callJS to CallBack_WXLogin.
 */
package com.oblenia.best.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblenia.best.R;
import com.oblenia.best.RxBus.RxBus;
import com.oblenia.best.RxBus.RxBusResult;
import com.oblenia.best.activity_fragment.MainTabActivity;
import com.oblenia.best.activity_fragment.MyPromotionActivity;
import com.oblenia.best.activity_fragment.NewLoginActivity;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.event.LogOutEvent;
import com.oblenia.best.event.RefreshWebFragmentEvent;
import com.oblenia.best.event.SelectTabEvent;
import com.oblenia.best.event.UpdateNavBadgeEvent;
import com.oblenia.best.event.ViewScrollEvent;
import com.oblenia.best.model.BdAddress;
import com.oblenia.best.model.WxUser;
import com.oblenia.best.service.MainService;
import com.oblenia.best.util.DownPicUtil;
import com.oblenia.best.util.HttpRequest;
import com.oblenia.best.util.JsonUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.StringUtils;
import zuo.biao.library.util.X5WebView;

public class WebViewFragment extends BaseFragment implements OnBottomDragListener {
    public static final String TAG = "WebViewFragment";
    public static final String INTENT_RETURN = "INTENT_RETURN";
    public static final String INTENT_URL = "INTENT_URL";
    /**
     * Each createInstance call replaces this, so it only refers to the most recently built
     * fragment.
     */
    private static WebViewFragment instance = null;
    /**
     * Static and shared by every instance, and set only by the factories that take it. reload,
     * APP_GetData and the bridge's URL handling dereference it, so a fragment built with
     * createInstance(String) depends on an earlier factory call having set it.
     */
    private static JPApplication application;
    public static final String MENU_POSITION = "MENU_POSITION";
    /**
     * Request code for the login screen; because getActivity().startActivityForResult is used, the
     * result goes to the host activity, not this fragment.
     */
    public static final int LOGIN_CODE = 0;
    /**
     * Tab index of this page; APP_Login forwards it as MENU_POSITION.
     */
    public int position = 0;
    /**
     * An empty value makes initData return at once, leaving the WebView without clients, bridge or
     * long-press handling.
     */
    private String baseUrl =  "";
    private X5WebView wvWebView;
    private ProgressBar pbWebView;
    /**
     * Static, so the listener from the latest factory call receives progress from every instance.
     */
    private static WebviewLoadingListener webviewLoadingListener;
    private MainService mainService;
    private Dialog dialogImage;
    private View inflateImage;
    private TextView tv_save_image, tv_cancel_image;

    /**
     * Sets only the URL; application and the loading listener keep whatever an earlier factory
     * call stored.
     */
    public static WebViewFragment createInstance(String url) {
        instance = new WebViewFragment();
        instance.baseUrl = url;
        return instance;
    }

    public static WebViewFragment createInstance(JPApplication application, int position, String url, WebviewLoadingListener listener) {
        instance = new WebViewFragment();
        WebViewFragment.application = application;
        instance.position = position;
        instance.baseUrl = url;
        webviewLoadingListener = listener;
        return instance;
    }

    /**
     * No URL is set here, so unless setUrl runs before the view is created, initData returns
     * early.
     */
    public static WebViewFragment createInstance(JPApplication application, int position, WebviewLoadingListener listener) {
        instance = new WebViewFragment();
        WebViewFragment.application = application;
        instance.position = position;
        webviewLoadingListener = listener;
        return instance;
    }

    /**
     * Uses the same "INTENT_TITLE" and INTENT_URL extra keys that the bridge methods use when they
     * open WebViewActivity.
     */
    public static Intent createIntent(Context context, String title, String url) {
        return new Intent(context, WebViewActivity.class)
                .putExtra("INTENT_TITLE", title)
                .putExtra(INTENT_URL, url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setContentView must come before initView, because findViewById reads from the view it
        // inflates.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.web_view_fragment);
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {
        pbWebView = (ProgressBar) findViewById(R.id.pbWebView);
        wvWebView = (X5WebView) findViewById(R.id.wvWebView);
    }

    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url == null) return false;

            try {
                if(url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("tel://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                return false;
            }

            view.loadUrl(url);//否则就当作一个url来处理, 让当前的WebView去加载url
            return true;

        }
    };


    @SuppressWarnings("deprecation")
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initData() {
        // A null or blank URL ends setup here, so nothing below (clients, JavaScript, bridge, long
        // press) gets installed.
        if (StringUtil.isNotEmpty(baseUrl, true) == false) {
            Log.e(TAG, "initData  StringUtil.isNotEmpty(url, true) == false >> finish(); return;");
            return;
        }
        Log.d(TAG, "initData  url = " + baseUrl);
        // Gives the WebView focus so the page can receive key and text input.
        wvWebView.requestFocus();
        wvWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wvWebView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pbWebView.setProgress(newProgress);
                // Fires on every callback at 100 or above, and onLoading is still called
                // afterwards with the same value, so at 100 the listener sees onLoadingComplete
                // first and then onLoading.
                if (newProgress >= 100 && webviewLoadingListener != null) {
                    webviewLoadingListener.onLoadingComplete(WebViewFragment.this);
                }
                if (webviewLoadingListener != null) {
                    webviewLoadingListener.onLoading(WebViewFragment.this, newProgress);
                }
            }
        });
        wvWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Only http or https URLs that HttpRequest.isServerUrl accepts stay in this
                    // WebView, with a progress dialog that onPageFinished dismisses. Every other
                    // URL, including other sites and custom schemes, goes to an ACTION_VIEW
                    // intent.
                    if ((url.startsWith("http:") || url.startsWith("https:")) && HttpRequest.isServerUrl(url)) {
                        showProgressDialog(R.string.loading);
                        wvWebView.loadUrl(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    return true;
                } catch (Exception e) {
                    // Reached when no activity handles the intent or url is null; returning false
                    // lets the WebView try the URL itself.
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides both the bar and any dialog shown by shouldOverrideUrlLoading, so they
                // never outlive the page load.
                pbWebView.setVisibility(View.GONE);
                dismissProgressDialog();
            }
        });
        // JavaScript must be on for the bridge below to be reachable; page scripts call it as
        // window.Android.
        wvWebView.getSettings().setJavaScriptEnabled(true);
        wvWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");

        wvWebView.loadUrl(baseUrl);

        setOnlongClick();
    }

    /**
     * Only stores the URL; call load or let onCreateView run initData to display it.
     */
    public void setUrl(String url) {
        baseUrl = url;
    }

    public void load() {
        System.out.println("======baseUrl：" + baseUrl);
        wvWebView.loadUrl(baseUrl);
    }

    /**
     * Takes the current URL from application, then adds login parameters when logged in or strips
     * them otherwise, so the page matches the current login state.
     */
    public void reload() {
        baseUrl = application.getUrl();
        if (application.isLogin()) {
            baseUrl = application.getUrlParams(baseUrl);
        } else {
            baseUrl = application.removeUrlParams(baseUrl);
        }
        System.out.println("application.getUrl() = " + application.getUrl());
        System.out.println("==baseUrl：" + baseUrl);
        wvWebView.loadUrl(baseUrl);
    }

    /**
     * Same as reload() but starts from the given URL; the println still prints
     * application.getUrl(), not this URL.
     */
    public void reload(String url) {
        baseUrl = url;
        if (application.isLogin()) {
            baseUrl = application.getUrlParams(baseUrl);
        } else {
            baseUrl = application.removeUrlParams(baseUrl);
        }
        System.out.println("application.getUrl() = " + application.getUrl());
        System.out.println("==baseUrl：" + baseUrl);
        wvWebView.loadUrl(baseUrl);
    }

    /**
     * Runs script by loading a "javascript:" URL, as getUserMesg does to deliver the login result.
     */
    public void callJS(String js) {
        wvWebView.loadUrl(js);
    }


    @Override
    public void initEvent() {
        wvWebView.setOnScrollChangedCallback(new X5WebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Every scroll is broadcast with the new and old offsets, so subscribers see each
                // step, not only the final position.
                EventBus.getDefault().post(new ViewScrollEvent(l, t, oldl, oldt));
            }
        });
    }

    /**
     * webview加载中回调
     */
    public interface WebviewLoadingListener {
        /**
         * 正在加载中
         */
        void onLoading(WebViewFragment fragment, int processValue);

        /**
         * 加载完成
         */
        void onLoadingComplete(WebViewFragment fragment);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a right-to-left drag acts, and only when forward history exists; a left-to-right
        // drag does nothing.
        if (rightToLeft) {
            if (wvWebView.canGoForward()) {
                wvWebView.goForward();
            }
        }
    }


    final class JavaScriptInterface {
        @JavascriptInterface
        public void APP_SwitchPage(String show_top, String Title, String url, String LeftBtn, String LeftFunc, String RightBtn, String RightFunc) {
            System.out.println("==APP_SwitchPage调用成功：" + LeftBtn + "|LeftFunc;" + LeftFunc + "|RightBtn;" + RightBtn + "|RightFunc;" + RightFunc + "Title = " + Title);
            // All page-supplied title and button settings pass through unchanged; unlike
            // APP_OpenNewPage, no login parameters are added to url.
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("INTENT_TITLE", Title);
            intent.putExtra("LeftBtn", LeftBtn);
            intent.putExtra("LeftFunc", LeftFunc);
            intent.putExtra("RightBtn", RightBtn);
            intent.putExtra("RightFunc", RightFunc);
            intent.putExtra("show_top", show_top);
            intent.putExtra(INTENT_URL, url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void APP_Login(String url) {
            System.out.println("==APP_Login调用成功：" + url);
            Intent intent = new Intent(context, NewLoginActivity.class);
            intent.putExtra(INTENT_URL, url);
            intent.putExtra(MENU_POSITION, position);
            // The tab position travels with the URL so whoever handles the LOGIN_CODE result can
            // tell which tab asked for login.
            getActivity().startActivityForResult(intent, LOGIN_CODE);
        }

        @JavascriptInterface
        public void APP_RefreshTabPage(int tabIndex) {
            // Only posts the index; subscribers to RefreshWebFragmentEvent decide which fragment
            // reloads.
            EventBus.getDefault().post(new RefreshWebFragmentEvent(tabIndex));
        }

        @JavascriptInterface
        public String APP_GetData(String key) {
            System.out.println("==APP_GetData调用成功：" + key);
            // Null, empty and unrecognised keys all yield an empty string, so the page always gets
            // a string back.
            if (key == null || key.equals(""))
                return "";

            if (key.equals("CallBack_GetCity")) {
                BdAddress address = application.getAddress();
                // Assumes application always holds an address object; only its city may be null,
                // in which case a fixed default city name is returned.
                if (address.getRegCity() != null) {
                    return address.getRegCity();
                } else {
                    return "上海市";
                }
            } else if (key.equals("CallBack_GetAPPInfo")) {
                // Device info goes back as a JSON string that the page must parse itself.
                String deviceJson = Json.toJSONString(application.getDeviceInfo());
                System.out.println("设备信息：" + deviceJson);
                return deviceJson;
            }

            return "";
        }

        @JavascriptInterface
        public void APP_Alert(String msg, String s, String s1) {
            System.out.println("==APP_Alert调用成功：" + msg);
            // Only msg is used; the other two arguments are ignored.
            new AlertDialog(context, "提示", msg, true, 0, null).show();
        }

        @JavascriptInterface
        public void APP_Confirm(String msg, String s, String s1) {
            System.out.println("==APP_Confirm调用成功：" + msg);
            AlertDialog.OnDialogButtonClickListener listener = new AlertDialog.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int which, boolean isBottom) {

                }
            };
            // The listener does nothing, so the page gets no answer from this dialog.
            AlertDialog alert = new AlertDialog(context, "提示", msg, true, 0, listener);
            alert.show();
        }

        @JavascriptInterface
        public void APP_LogOut() {
            System.out.println("==APP_LogOut调用成功：");
            // Logout itself happens in whatever subscribes to LogOutEvent; this only announces it.
            EventBus.getDefault().post(new LogOutEvent());
        }

        @JavascriptInterface
        public void APP_Refesh() {
            System.out.println("==APP_Refesh调用成功：");
            ((MainTabActivity) getActivity()).sendViewCommand(100);

        }

        @JavascriptInterface
        public void APP_DownloadFiles(String[] urls) {
            System.out.println("==APP_DownloadFiles" + urls);

            // A null array is ignored, and the list is dropped without notice if setMainService
            // has not been called yet.
            if (urls == null)
                return;

            if (mainService != null) {
                mainService.addDownloadList(urls);
            }
        }

        @JavascriptInterface
        public void APP_OpenNewPage(String url) {
            if (url == null || url.equals(""))
                return;

            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("INTENT_TITLE", "");
            intent.putExtra("LeftBtn", "");
            intent.putExtra("LeftFunc", "");
            intent.putExtra("RightBtn", "");
            intent.putExtra("RightFunc", "");
            if (application.isLogin() && HttpRequest.isServerUrl(url)) {
                url = application.getUrlParams(url);
            }
            intent.putExtra(INTENT_URL, url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void APP_SwitchTab(int tabIndex, String show_top, String Title, String url, String LeftBtn, String LeftFunc, String RightBtn, String RightFunc, int show_loading) {
            // The tab switch is posted before the new page opens, so the tab behind it already
            // changes when the user comes back.
            EventBus.getDefault().post(new SelectTabEvent(tabIndex));
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("INTENT_TITLE", Title);
            intent.putExtra("LeftBtn", LeftBtn);
            intent.putExtra("LeftFunc", LeftFunc);
            intent.putExtra("RightBtn", RightBtn);
            intent.putExtra("RightFunc", RightFunc);
            intent.putExtra("show_top", show_top);
            // Unlike the string extras, show_loading is passed as an int.
            intent.putExtra("show_loading", show_loading);
            if (application.isLogin() && HttpRequest.isServerUrl(url)) {
                url = application.getUrlParams(url);
            }
            intent.putExtra(INTENT_URL, url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void APP_WXLogin() {
            // Moved to the UI thread because checkLoginWX shows a dialog and creates a Handler,
            // which needs a Looper.
            getActivity().runOnUiThread(() -> checkLoginWX());
        }

        @JavascriptInterface
        public void APP_UpdateNavBadge(int tabIndex, String msg) {
            EventBus.getDefault().post(new UpdateNavBadgeEvent(tabIndex, msg));
        }

        @JavascriptInterface
        public void APP_GoodsMateTemplate(String GoodsDetail) {
            // The goods detail string is passed as given, with an empty second argument and the
            // application's data id.
            toActivity(MyPromotionActivity.createIntent(context, GoodsDetail, "", application.getDataId()));
        }
    }

    /**
     * Until this is called, APP_DownloadFiles has nowhere to send its URLs.
     */
    public void setMainService(MainService mainService) {
        this.mainService = mainService;
    }

    /**
     * 关闭保存图片弹窗
     */
    private void hideShareImage() {
        // The dialog exists only after the first image long press, hence the null check.
        if (dialogImage != null) {
            dialogImage.dismiss();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel_image:
                    hideShareImage();
                    break;
                case R.id.tv_save_image:
                    //网络上获取,然后下载
                    if (!StringUtils.isBlank(downloadPath)) {
                        DownPicUtil.downPic(context, downloadPath, downFinishListener, "image");
                    }
                    hideShareImage();
                    break;

            }

        }
    };
    /**
     * Written by the long-press handler and read when Save is tapped, so it always holds the most
     * recently pressed image.
     */
    private String downloadPath = "";

    /**
     * Receives the saved file path, asks the media scanner to index it so it appears in the
     * gallery, then reports the path.
     */
    private DownPicUtil.DownFinishListener downFinishListener = new DownPicUtil.DownFinishListener() {
        @Override
        public void getDownPath(String s) {
            // 下载完成后的地址
            refreshPicture(s);
            toast("图片保存成功！" + s);

        }
    };

    /**
     * Builds a new dialog on every call; bottom gravity with full width and y = 20 places it 20
     * pixels above the bottom edge of the window.
     */
    public void showShareImage() {
        dialogImage = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        inflateImage = LayoutInflater.from(getActivity()).inflate(R.layout.share_image_win, null);
        tv_save_image = (TextView) inflateImage.findViewById(R.id.tv_save_image);
        tv_cancel_image = (TextView) inflateImage.findViewById(R.id.tv_cancel_image);
        tv_save_image.setOnClickListener(mOnClickListener);
        tv_cancel_image.setOnClickListener(mOnClickListener);
        dialogImage.setContentView(inflateImage);
        Window dialogWindow = dialogImage.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialogImage.show();
    }

    /**
     * KITKAT is API level 19.
     */
    public static boolean hasKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /*
     * 扫描并且保存至本地相册
     */
    public static void scanPhotos(String filePath, Context context) {
        // Broadcasts a scan request for one file so the media store picks it up; the path is
        // turned into a file URI.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filePath));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /*
     * 刷新图片
     */
    private void refreshPicture(String path) {
        // 判断SDK版本是不是4.4或者高于4.4
        if (hasKitkat()) {
            String[] paths = new String[]{path};
            MediaScannerConnection.scanFile(context, paths, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    scanPhotos(path, context);
                }
            });
            scanPhotos(path, context);
        } else {
            final Intent intent;
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
            context.sendBroadcast(intent);
        }
    }

    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private void setOnlongClick() {
        wvWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Both a plain image and an image inside a link report the image URL in getExtra.
                // Returning true consumes every long press, so non-image presses also get no
                // default handling.
                WebView.HitTestResult result = wvWebView.getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    // 获取图片地址
                    downloadPath = result.getExtra();
                    showShareImage();
                } else if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    downloadPath = result.getExtra();
                    showShareImage();

                }
                return true;
            }
        });
    }


    /**
     * Shared by the WeChat steps and dismissed at several points, including onResume, so it closes
     * once the user returns from the WeChat app.
     */
    private SweetAlertDialog pDialog;
    private RxBus rxBus;

    private void checkLoginWX() {
        // Registers the app with the WeChat SDK before checking whether the WeChat app is
        // installed; if it isn't, only a toast is shown.
        final IWXAPI mApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", true);
        mApi.registerApp("YOUR_WX_APP_ID");
        if (mApi.isWXAppInstalled()) {
            showWaitOpenWX();
            final Handler handler = new Handler();
            // After 1500 ms, subscribes to the "WxLogin" tag before sending the SendAuth request,
            // so the code cannot arrive before anyone listens; scope snsapi_userinfo asks for
            // profile access.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initRXBUS();
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test_neng";
                    mApi.sendReq(req);
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                }
            }, 1500);

        } else {
            Toast.makeText(context, "您的手机还没有安装微信！", Toast.LENGTH_SHORT).show();
        }
    }

    private void initRXBUS() {
        rxBus = RxBus.getInstance();
        String tag = "WxLogin";
        // Delivered on the main thread; the result's toString is used as the authorisation code,
        // and the tags are cleaned after the first result so one login only goes through once.
        rxBus.toObserverableOnMainThread(tag, new RxBusResult() {
            @Override
            public void onRxBusResult(Object result) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                String code = result.toString();
                getAccess_token(code);
                if (rxBus != null) {
                    rxBus.cleanTags();
                }
            }
        });

    }

    /**
     * Called once the userinfo response arrives, closing the RxBus used for this login.
     */
    private void releaseRXBUS() {
        if (rxBus != null) {
            rxBus.release();
        }
    }


    private void showWaitOpenWX() {
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在登录微信...").setBackground(true);
        pDialog.show();

    }

    private void showWait(int type) {

    }


    private void getAccess_token(String code) {
        //获取授权
        if (pDialog != null) {
            pDialog.dismiss();
        }
        showWait(0);
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                + code + "&grant_type=authorization_code";
        // Exchanges the code for openid and access_token with a GET, request code 1, then chains
        // straight into the userinfo request.
        HttpManager.getInstance().get(null, url, 1, new HttpManager.OnHttpResponseListener() {

            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                String openId = JsonUtils.getValue(resultJson, "openid");
                String accessToken = JsonUtils.getValue(resultJson, "access_token");
                //拿到了openID 跟AccessToken就可以请求用户信息了
                getUserMesg(accessToken, openId);
            }
        });

    }

    private void getUserMesg(String accessToken, String openId) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        // Builds a WxUser from openid, unionid, nickname and headimgurl and passes its JSON as the
        // argument to the page's CallBack_WXLogin. If parsing throws, the trace is printed and the
        // page gets no callback.
        HttpManager.getInstance().get(null, url, 1, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                releaseRXBUS();
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                try {
                    String openid = JsonUtils.getValue(resultJson, "openid");
                    String unionid = JsonUtils.getValue(resultJson, "unionid");
                    String nickname = JsonUtils.getValue(resultJson, "nickname");
                    String headimgurl = JsonUtils.getValue(resultJson, "headimgurl");
                    WxUser wxUser = new WxUser();
                    wxUser.setOpenid(openid);
                    wxUser.setUnionid(unionid);
                    wxUser.setNickname(nickname);
                    wxUser.setHeadimgurl(headimgurl);
                    System.out.println("===微信登录返回："+JsonUtils.toJson(wxUser));
                    callJS("javascript:CallBack_WXLogin(" + JsonUtils.toJson(wxUser) + ")");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from another app, such as WeChat, closes any waiting dialog still on screen.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

}
