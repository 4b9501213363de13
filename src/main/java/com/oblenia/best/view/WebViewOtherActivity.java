/*
 * Hosts one web page in a WebView, taking its title, address and optional share image from the
 * launching Intent, and lets the page drive the app through a JavaScript bridge registered as
 * "Android". onCreate sets the layout and then runs initView, initData and initEvent in that
 * order, so the views found in initView exist before initData configures and loads the page. The
 * page can open a nested copy of this screen, close it, or fill the share fields and raise a
 * bottom share sheet. When the user taps a share target, the same fields are sent through WxUtil
 * and the share is logged via HttpRequest. The back key and bottom drags walk the WebView history
 * before leaving the screen.
 */
package com.oblenia.best.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblenia.best.R;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.util.HttpRequest;
import com.oblenia.best.util.WxUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.StringUtil;

/**
 * Implements OnHttpResponseListener so it can be passed as the callback for the share-logging
 * request; onHttpResponse has an empty body, so every result and error is dropped.
 */
public class WebViewOtherActivity extends BaseActivity implements OnBottomDragListener,HttpManager.OnHttpResponseListener {
    public static final String TAG = "WebViewActivity";

    //intent key
    public static final String INTENT_TITLE = "INTENT_TITLE";
    public static final String INTENT_URL = "INTENT_URL";
    public static final String INTENT_RETURN = "INTENT_RETURN";
    public static final String INTENT_IMAGE = "INTENT_IMAGE";

    //intent value
    private String webTitle = "";
    /**
     * Address loaded on start, normalised by StringUtil.getCorrectUrl; the url parameter of
     * shouldOverrideUrlLoading shadows it, so in-page navigation never changes this field.
     */
    private String url = "";
    //分享文章的内容
    private String share_url = "";
    private String share_cover = "";
    private String share_title = "";
    private String share_brief = "";
    /**
     * Article id sent with share logs; it starts from the "dataId" extra and is overwritten,
     * together with the share_ fields, whenever the page calls APP_ShareURL.
     */
    private String data_Id = "";

    //thirdparty
    private JPApplication application;

    //share_view
    private Dialog dialog;
    /**
     * Rebuilt on every showShare call; the three TextViews below are found in it and all route to
     * mOnClickListener.
     */
    private View inflate;
    private TextView tv_wx, tv_circle, tv_cancel;

    //view system
    private TextView tvWebViewTitle;
    private ProgressBar pbWebView;
    private WebView wvWebView;
    private ImageView iv_top_left ;
    private ImageView iv_top_right;

    //init
    public static Intent createIntent(Context context, String title, String url ) {
        // Carries only the title and URL, so INTENT_IMAGE and "dataId" are absent and share_cover
        // and data_Id start as null when launched this way.
        return new Intent(context, WebViewOtherActivity.class)
                .putExtra(INTENT_TITLE, title)
                .putExtra(INTENT_URL, url);
    }


    //OnCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity, this);

        application = (JPApplication) getApplication();

        canScrollClose = true;

        // Order matters: initData uses tvWebViewTitle and wvWebView, which initView looks up.
        initView();
        initData();
        initEvent();
    }

    //Init View
    @Override
    public void initView() {
        super.initView();//must call
        // These four extras are the ones APP_SwitchPage forwards when it opens a nested page.
        String LeftBtn =  getIntent().getStringExtra("LeftBtn");
        String LeftFunc =  getIntent().getStringExtra("LeftFunc");
        String RightBtn =  getIntent().getStringExtra("RightBtn");
        String RightFunc =  getIntent().getStringExtra("RightFunc");

        tvWebViewTitle = (TextView) findViewById(R.id.tvWebViewTitle);
        pbWebView = (ProgressBar) findViewById(R.id.pbWebView);
        wvWebView = (WebView) findViewById(R.id.wvWebView);

        /**
         * 右上角分享图标
         */
        iv_top_left = (ImageView)findViewById(R.id.top_left_btn);
        iv_top_right = (ImageView)findViewById(R.id.top_right_btn);


        // Shares whatever the share fields hold at tap time: the Intent values from initData, or
        // the last values the page passed to APP_ShareURL.
        iv_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();

            }
        });




    }

    /**
     * Strips "()" so "close()" becomes "close", then reflectively calls a no-argument method;
     * getDeclaredMethod only finds methods declared on the runtime class itself, not inherited
     * ones, and any failure is printed and swallowed.
     */
    private void invokeMethod(String methodName){
        try {
            methodName = methodName.replace("()","");
            Method method = this.getClass().getDeclaredMethod(methodName);
            method.invoke(this);
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }



    //Init Data
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void initData() {//must call
        super.initData();

        // Normalised before it is copied into share_url, so sharing uses the same address that is
        // loaded.
        url = getIntent().getStringExtra(INTENT_URL);
        url = StringUtil.getCorrectUrl(url);
        String title = getIntent().getStringExtra(INTENT_TITLE);

        // Until the page calls APP_ShareURL, the sheet shares the page URL and the Intent image,
        // and uses the Intent title as both headline and summary.
        share_url = url;
        share_cover = getIntent().getStringExtra(INTENT_IMAGE);
        share_title = title;
        share_brief = title;
        data_Id = getIntent().getStringExtra("dataId");



        tvWebViewTitle.setText(title != null? title.replace("http://","") : title);


        wvWebView.requestFocus();

        wvWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wvWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Stores the document title the page reports; the title bar keeps showing the
                // Intent title.
                webTitle = title;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);



                WebViewOtherActivity.this.pbWebView.setProgress(newProgress);
                // At 100% progress, only if a loading listener is registered, the listener is
                // notified and the page's CallBack_GetCity function is called with a fixed city
                // name.
                if (newProgress >= 100 && webviewLoadingListener != null) {
                    webviewLoadingListener.onLoadingComplete();
                    wvWebView.loadUrl("javascript:CallBack_GetCity('上海市')");
                }
            }
        });

        wvWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // http and https links stay in this WebView. Any other scheme, such as tel: or
                    // mailto:, goes to the system as ACTION_VIEW. If no app can open it, or the
                    // url is null, the exception makes this return false and the WebView handles
                    // the link itself.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        wvWebView.loadUrl(url);
                        return true;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The bar is shown for each page start and hidden on finish, while
                // onProgressChanged fills it in between.
                pbWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbWebView.setVisibility(View.GONE);
            }
        });
        // Needed for the page's scripts and for the bridge added below to be callable.
        wvWebView.getSettings().setJavaScriptEnabled(true);



        // Page scripts reach the bridge as Android.<method>(...), e.g. Android.APP_WebViewBack(1).
        wvWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");//添加js监听 这样html就能调用客户端

        wvWebView.loadUrl(url);

    }
    /**
     * Bridge calls arrive off the UI thread, so anything that touches views must be posted, as
     * APP_ShareURL does.
     */
    final class JavaScriptInterface {






        @JavascriptInterface
        public void APP_SwitchPage(String pageName ,String pageTitle , String url,
                String LeftBtn, String LeftFunc,String RightBtn, String RightFunc) {//跳转二级页
            Intent intent = new Intent(context,WebViewOtherActivity.class);
            intent.putExtra(INTENT_TITLE, pageTitle);
            intent.putExtra("LeftBtn", LeftBtn );
            intent.putExtra("LeftFunc", LeftFunc);
            intent.putExtra("RightBtn", RightBtn );
            intent.putExtra("RightFunc", RightFunc );
            // For a logged-in user and an address HttpRequest.isServerUrl accepts, the URL is
            // rewritten by application.getUrlParams before launch; any other URL is passed on as
            // given.
            intent.putExtra(INTENT_URL, application.isLogin() && HttpRequest.isServerUrl(url) ? application.getUrlParams(url) : url);
            startActivity(intent);
        }


        @JavascriptInterface
        public void APP_ShareURL(String url ,String cover ,String title, String brief,String dataId) {//APP_ShareURL

            System.out.println("==APP_ShareURL被调用"+title);

            // These replace the defaults from initData, so later taps on the top-right icon share
            // this content too.
            share_url = url;
            share_cover = cover;
            share_title = title;
            share_brief = brief;
            data_Id = dataId;

            // Posted because the dialog must be built on the UI thread.
            runOnUiThread(() -> showShare());

        }

        @JavascriptInterface
        public void APP_WebViewBack(int backLevel   ) {//APP_WebViewBack 直接关闭

            // Finishes the whole screen whatever backLevel is, instead of stepping back through
            // WebView history.
            finish();

        }

    }
    /**
     * Expects a full "javascript:" URL such as "javascript:foo(1)" and must run on the UI thread,
     * because it calls the WebView.
     */
    public void callJS(String js) {
        wvWebView.loadUrl(js);
    }


    //Init Event
    @Override
    public void initEvent() {//must call
        super.initEvent();
    }

    //Listener
    //回退功能
    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left drag moves forward in history when possible; a drag the other way acts
        // like the back key, which first walks history back.
        if (rightToLeft) {
            if (wvWebView.canGoForward()) { // 最底部，继续向右拖拽，将执行下一页功能
                wvWebView.goForward();
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    /**
     * 监听返回键，返回上一页
     */
    @Override
    public void onBackPressed() {
         // The screen closes only once the WebView has no earlier page left.
         if (wvWebView.canGoBack()) {
            wvWebView.goBack();
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the WebView's pause state in step with the activity.
        wvWebView.onPause();
    }

    @Override
    protected void onResume(){
        wvWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Releases the WebView's resources and drops the reference once the activity is gone.
        if (wvWebView != null) {
            wvWebView.destroy();
            wvWebView = null;
        }
        this.wvWebView = null;

    }



    //onHttpResponse
    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {

    }

    //Interface

    public interface WebviewLoadingListener {
        public void onLoadingComplete();
    }

    /**
     * Static, so every instance of this screen shares it, nested pages included; while it is null,
     * the completion branch in onProgressChanged does not run.
     */
    private static WebviewLoadingListener webviewLoadingListener;


    /**
     * 自定方法，分享核心代码
     */
    private void hideShare(){
        // dialog is null until showShare has run once.
        if(dialog != null)dialog.dismiss();
    }

    /**
     * WxUtil.shareWeb gets 1 from the friend button and 0 from the moments button, and the share
     * is logged with "F1" or "F2" to match; cancel only closes the sheet and logs nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_wx:   //微信好友
                    WxUtil.shareWeb(1, share_title,share_brief,share_url,share_cover);
                    hideShare();
                    getArticleLogs(data_Id,"F1");
                    break;
                case R.id.tv_circle: // 微信朋友圈
                    WxUtil.shareWeb(0, share_title,share_brief,share_url,share_cover);
                    hideShare();
                    getArticleLogs(data_Id,"F2");
                    break;
                case R.id.tv_cancel: //取消
                    hideShare();
                    break;
            }
        }
    };

    public void showShare(){
        // A new dialog replaces the field on every call, so hideShare dismisses only the most
        // recent sheet.
        dialog = new Dialog(WebViewOtherActivity.this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(WebViewOtherActivity.this).inflate(R.layout.share_win, null);
        tv_wx = (TextView) inflate.findViewById(R.id.tv_wx);
        tv_circle = (TextView) inflate.findViewById(R.id.tv_circle);
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_wx.setOnClickListener(mOnClickListener);
        tv_circle.setOnClickListener(mOnClickListener);
        tv_cancel.setOnClickListener(mOnClickListener);
        dialog.setContentView(inflate);

        Window dialogWindow = dialog.getWindow();
        // With bottom gravity, lp.y counts up from the bottom edge, so the full-width sheet sits
        // 20 pixels above it.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 添加微信分享或朋友圈的数据统计
     * @param dataId
     * @param mediatype
     */
    private void getArticleLogs(String dataId,String mediatype){
        // Sends the share record with the current getUid() value; the reply goes to
        // onHttpResponse.
        HttpRequest.getArticleLogs(2,"",application.getUid(),mediatype,dataId,this);
    }






    @Override
    public Activity getActivity() {
        // Gives BaseActivity this screen as its Activity.
        return WebViewOtherActivity.this;
    }
}
