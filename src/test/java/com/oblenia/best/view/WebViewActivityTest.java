/*
 * Opens WebViewActivity under Robolectric on pages served by TestServer and drives it through the
 * object its WebView registers as "Android", which is the bridge its pages call. Each test reads
 * the outcome from Robolectric's shadows: the last URL the WebView loaded (page loads and
 * "javascript:" calls alike), the activities it started, toasts, broadcasts and dialogs. It also
 * reads the server's count of logged requests. The static helpers fromBridgeThread, web and
 * lastUrl are shared with the fragment and other-activity tests. Calls made on a separate thread
 * check that the activity posts its view work to the main looper, which the helper then runs.
 */
package com.oblenia.best.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.github.pelvivan.zxingsimplify.zxing.Activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.event.DestroyWebViewEvent;
import com.oblenia.best.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import zuo.biao.library.util.X5WebView;

import static com.oblenia.best.TestServer.shareSheet;
import static com.oblenia.best.TestServer.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebViewActivity: the bridge "Android" that its pages call, its top bar, share sheet, scanner and file chooser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so the server is up and the main service bound before open()
        // builds a URL from base() and creates the activity.
        TestServer.start();
        TestServer.bindMainService();
    }

    private WebViewActivity open() {
        // With no URL given, a test opens the server's msg.html page.
        return open(TestServer.base() + "page/msg.html");
    }

    private WebViewActivity open(String url) {
        // setup() takes the activity through create, start, resume and visible, so the first page
        // load has already been issued when this returns.
        Intent intent = WebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "页面", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** calls the bridge as the WebView does, on a thread of its own, then runs what that posted to the main thread */
    static void fromBridgeThread(Runnable call) throws InterruptedException {
        // A one-element array is used because the handler lambda cannot assign a local; it carries
        // the thread's exception back to this thread.
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(call);
        bridge.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        bridge.start();
        // Joining before the assertion makes sure the call has ended and any exception has been
        // stored.
        bridge.join();
        // The exception's text is the failure message, so a throw inside the bridge call fails the
        // test and shows its cause; with no throw the message is "null" and the check passes.
        assertNull(String.valueOf(thrown[0]), thrown[0]);
        // Runs whatever the call posted to the main looper; without this the view changes would
        // not yet have happened when the test asserts them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the system WebView that the X5 WebView falls back to here */
    static WebView web(Activity a) {
        // Robolectric's shadow works on the system WebView, so every load, client and interface
        // the tests inspect is read from the view that getView returns.
        return (WebView) ((X5WebView) a.findViewById(R.id.wvWebView)).getView();
    }

    static String lastUrl(Activity a) {
        // The activity runs page functions by loading "javascript:" URLs, so this one value shows
        // both page loads and JavaScript calls.
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    private static WebViewActivity.JavaScriptInterface js(WebViewActivity a) {
        // Calling this object's methods directly does what a page's call to window.Android would,
        // only on the test thread.
        return (WebViewActivity.JavaScriptInterface) shadowOf(web(a)).getJavascriptInterface("Android");
    }

    @Test
    public void barButtonsCallTheirJavaScriptAndBackCloses() {
        WebViewActivity a = open();
        js(a).APP_SetWebviewBar("http://标题", "返回", "BACK", "保存", "save()");
        assertEquals("标题", text(a, R.id.tvWebViewTitle));
        TextView right = a.findViewById(R.id.top_right_text);
        assertEquals("保存", right.getText().toString());
        right.performClick();
        assertEquals("javascript:save()", lastUrl(a));

        // Once a back method is declared, the left button runs it and the page stays open, while
        // the left text further down still closes the activity.
        js(a).APP_DeclareBackMethod("goBack()");
        a.findViewById(R.id.top_left_btn).performClick();
        assertEquals("javascript:goBack()", lastUrl(a));
        assertFalse(a.isFinishing());

        a.findViewById(R.id.top_left_text).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void barShareAndPayCalledFromTheBridgeThreadShowOnTheMainThread() throws Exception {
        WebViewActivity a = open();
        // Each bridge call here runs on its own thread. The title, sheet and toast exist only
        // because the activity moved its work to the main thread, which fromBridgeThread then
        // runs.
        fromBridgeThread(() -> js(a).APP_SetWebviewBar("标题", "", "", "保存", "save()"));
        assertEquals("标题", text(a, R.id.tvWebViewTitle));
        assertEquals("保存", text(a, R.id.top_right_text));
        fromBridgeThread(() -> js(a).APP_ShareURL(TestServer.base() + "page/msg.html", "", "标题", "摘要", "A1"));
        assertTrue(shareSheet().isShowing());
        fromBridgeThread(() -> js(a).APP_WXPay("app", "p", "prepay", "n", "1", "s", "done()"));
        // WeChat is not installed under Robolectric, so the pay call ends in this toast rather
        // than a payment.
        assertEquals("您的手机还没有安装微信！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLoginGoesOnlyToTheServersPagesAndOutsideLinksOpenInTheBrowser() {
        JPApplication app = JPApplication.getInstance();
        // With uid, pwd and ts set, every server page the activity opens or passes on gets them as
        // a query: msg.html becomes msg.html?uid=u1&pwd=p1&ts=9.
        app.setUid("u1");
        app.setPwd("p1");
        app.setTs("9");
        String own = TestServer.base() + "page/article.html";
        String outside = "https://www.example.com/news.html";
        WebViewActivity a = open();
        assertEquals(TestServer.base() + "page/msg.html?uid=u1&pwd=p1&ts=9", lastUrl(a));
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        // The client takes over every link by returning true, and loads a server page in place as
        // given, with no login query added on this path.
        assertTrue(client.shouldOverrideUrlLoading(web(a), own));
        assertEquals(own, lastUrl(a));
        // An outside link is also taken over but not loaded: the page stays on own, and an
        // ACTION_VIEW intent hands the link to the browser.
        assertTrue(client.shouldOverrideUrlLoading(web(a), outside));
        assertEquals(own, lastUrl(a));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());

        // A new page opens in a new activity. The server page gets the login query, the outside
        // one passes unchanged, and an activity opened straight on an outside URL loads it as is.
        js(a).APP_OpenNewPage(own);
        assertEquals(own + "?uid=u1&pwd=p1&ts=9", shadowOf(a).getNextStartedActivity().getStringExtra(WebViewActivity.INTENT_URL));
        js(a).APP_OpenNewPage(outside);
        assertEquals(outside, shadowOf(a).getNextStartedActivity().getStringExtra(WebViewActivity.INTENT_URL));
        assertEquals(outside, lastUrl(open(outside)));
    }

    @Test
    public void destroyWebViewEventDestroysOnTheMainThreadAndAClosedPageHearsNoEvents() {
        WebViewActivity a = open();
        // The destroy runs on the main looper, which is advanced by one second before the shadow
        // is asked whether destroy was called.
        EventBus.getDefault().post(new DestroyWebViewEvent(1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(web(a)).wasDestroyCalled());

        ActivityController<WebViewActivity> closed = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "页面", TestServer.base() + "page/msg.html")).setup();
        // After pause, stop and destroy, the activity is no longer registered on the default bus,
        // so events posted later reach no closed page.
        closed.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(closed.get()));
    }

    @Test
    public void webViewBackBroadcastsReloadAndCloseWebViewCloses() {
        WebViewActivity a = open();
        // The back call sends a "com.jp.cmd" broadcast with cmd "reload" and then finishes. get(0)
        // reads the first broadcast, as each Robolectric test starts with a fresh application.
        js(a).APP_WebViewBack(0);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.jp.cmd", sent.getAction());
        assertEquals("reload", sent.getStringExtra("cmd"));
        assertTrue(a.isFinishing());

        WebViewActivity b = open();
        js(b).APP_CloseWebView();
        assertTrue(b.isFinishing());
    }

    @Test
    public void shareUrlOpensTheSheetAndLogsTheShare() {
        WebViewActivity a = open();
        // The count is read first and compared as logs + 1, so counts left by earlier requests do
        // not matter; the last argument "A1" shows up in the logged key "ARTICLE:A1".
        int logs = TestServer.server().count("ARTICLE:A1");
        js(a).APP_ShareURL(TestServer.base() + "page/msg.html", TestServer.base() + "img/4caf50/C.png", "标题", "摘要", "A1");
        Dialog sheet = shareSheet();
        // The tv_wx button dismisses the sheet and logs the share with type "F1". The log is
        // awaited because it completes after the click returns.
        sheet.findViewById(R.id.tv_wx).performClick();
        assertFalse(sheet.isShowing());
        TestServer.await(() -> TestServer.server().count("ARTICLE:A1") == logs + 1);
        assertEquals("F1", TestServer.server().lastParams("ARTICLE_FORWARD_LOG").get("type"));
    }

    @Test
    public void shareImagesDownloadsThenShares() {
        WebViewActivity a = open();
        int logs = TestServer.server().count("ARTICLE_FORWARD_LOG");
        // The text goes on the clipboard at once, while the sheet waits for the picture download.
        // The tv_circle button logs its share with type "F2", unlike "F1" for tv_wx.
        js(a).APP_ShareImages("配图文案", new String[]{TestServer.base() + "img/2196f3/P.png"});
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("配图文案", cm.getText().toString());
        // the sheet opens once the picture is saved
        TestServer.await(() -> shareSheet() != null);
        shareSheet().findViewById(R.id.tv_circle).performClick();
        TestServer.await(() -> TestServer.server().count("ARTICLE_FORWARD_LOG") == logs + 1);
        assertEquals("F2", TestServer.server().lastParams("ARTICLE_FORWARD_LOG").get("type"));
    }

    @Test
    public void scanHandsItsTextToCallBackScanQRCode() throws Exception {
        // Encodes "it's 1" as a 200 by 200 QR code, painting each set module black (0) and each
        // clear one white (0xFFFFFF), into a PNG the scanner can read from a file.
        BitMatrix m = new QRCodeWriter().encode("it's 1", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("scan", ".png");
        ImageIO.write(img, "png", file);
        // The camera permission is granted up front so the scan starts without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        WebViewActivity a = open();
        // Asking for "CallBack_ScanQRCode" starts CaptureActivity for a result.
        // TestServer.startWith builds that result from the image file, and deliverResult hands it
        // back so the decoded text reaches the named callback.
        js(a).APP_GetData("CallBack_ScanQRCode");
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        TestServer.deliverResult(a, scan.intent, TestServer.startWith("best.scan.image", file.getPath(), CaptureActivity.class, scan.intent));
        // the quote is escaped so that the text stays one JavaScript string
        assertEquals("javascript:CallBack_ScanQRCode('it\\'s 1')", lastUrl(a));
    }

    @Test
    public void fileChooserReturnsThePickedFile() {
        WebViewActivity a = open();
        Uri[][] picked = new Uri[1][];
        // The callback lambda stores the picked URIs, and the chooser's params are null here. The
        // activity answers by starting an ACTION_CHOOSER for a result; a RESULT_OK reply whose
        // data is one URI reaches the callback as a one-element array.
        shadowOf(web(a)).getWebChromeClient().onShowFileChooser(web(a), v -> picked[0] = v, null);
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri file = Uri.fromFile(new File("/sdcard/DCIM/a.jpg"));
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    @Test
    public void withoutWeChatPayAndLoginSaySo() {
        WebViewActivity a = open();
        js(a).APP_WXPay("app", "p", "prepay", "n", "1", "s", "done()");
        // Both calls end in the same toast, so ShadowToast.reset clears the first one; otherwise
        // the second assertion could pass on the pay toast alone.
        assertEquals("您的手机还没有安装微信！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        js(a).APP_WXLogin();
        assertEquals("您的手机还没有安装微信！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAnswersRunTheirJavaScript() {
        WebViewActivity a = open();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // 0, -2 and -1 are the WeChat SDK's codes for success, user cancel and error. Each answer
        // given to WXPayEntryActivity must reach the open page as "javascript:done_method(code)";
        // the check is awaited since it may arrive later.
        int[] codes = {0, -2, -1};
        for (int code : codes) {
            PayResp resp = new PayResp();
            resp.errCode = code;
            entry.onResp(resp);
            TestServer.await(() -> ("javascript:done_method(" + code + ")").equals(lastUrl(a)));
        }
    }
}
