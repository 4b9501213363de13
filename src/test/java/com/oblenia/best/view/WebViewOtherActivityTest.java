/*
 * Tests WebViewOtherActivity under Robolectric on the server's msg.html page, opened with an image
 * and data id "B7". The share button opens the share sheet, and the chosen share is logged under
 * that data id. The bridge's APP_ShareURL, called from another thread, opens a sheet too.
 * APP_SwitchPage opens the next page in another WebViewOtherActivity and adds the login query to
 * server pages only.
 */
package com.oblenia.best.view;

import android.app.Dialog;
import android.content.Intent;

import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.application.JPApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** WebViewOtherActivity: its share button and the bridge's APP_SwitchPage. */
@RunWith(RobolectricTestRunner.class)
public class WebViewOtherActivityTest {

    private String page;

    @Before
    public void setUp() {
        TestServer.start();
        page = TestServer.base() + "page/msg.html";
    }

    private WebViewOtherActivity open() {
        Intent intent = WebViewOtherActivity.createIntent(RuntimeEnvironment.getApplication(), "文章", page)
                .putExtra(WebViewOtherActivity.INTENT_IMAGE, TestServer.base() + "img/4caf50/C.png")
                .putExtra("dataId", "B7");
        return Robolectric.buildActivity(WebViewOtherActivity.class, intent).setup().get();
    }

    @Test
    public void shareButtonSharesThePageAndLogsIt() throws Exception {
        WebViewOtherActivity a = open();
        int logs = TestServer.server().count("ARTICLE:B7");
        // The top right button shares the page, and tv_circle logs it with type "F2". The check is
        // awaited since the log request finishes after the click.
        a.findViewById(R.id.top_right_btn).performClick();
        Dialog sheet = TestServer.shareSheet();
        sheet.findViewById(R.id.tv_circle).performClick();
        assertFalse(sheet.isShowing());
        TestServer.await(() -> TestServer.server().count("ARTICLE:B7") == logs + 1);
        assertEquals("F2", TestServer.server().lastParams("ARTICLE_FORWARD_LOG").get("type"));

        Object js = shadowOf(WebViewActivityTest.web(a)).getJavascriptInterface("Android");
        // A share of another page, id "B8", made from the bridge thread, must still open a sheet
        // on the main thread.
        WebViewActivityTest.fromBridgeThread(() -> ((WebViewOtherActivity.JavaScriptInterface) js).APP_ShareURL(page, "", "另一篇", "摘要", "B8"));
        assertNotNull(TestServer.shareSheet());
    }

    @Test
    public void switchPageOpensTheNextPageWithTheLogin() {
        JPApplication app = JPApplication.getInstance();
        app.setUid("u1");
        app.setPwd("p1");
        app.setTs("9");
        WebViewOtherActivity a = open();
        Object js = shadowOf(WebViewActivityTest.web(a)).getJavascriptInterface("Android");
        ((WebViewOtherActivity.JavaScriptInterface) js).APP_SwitchPage("p", "详情", page, "L", "back()", "R", "more()");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewOtherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("详情", next.getStringExtra(WebViewOtherActivity.INTENT_TITLE));
        assertEquals(page + "?uid=u1&pwd=p1&ts=9", next.getStringExtra(WebViewOtherActivity.INTENT_URL));
        assertEquals("more()", next.getStringExtra("RightFunc"));
        String outside = "https://www.example.com/news.html";
        ((WebViewOtherActivity.JavaScriptInterface) js).APP_SwitchPage("p", "外站", outside, "", "", "", "");
        // An outside page is passed on unchanged, with no login query.
        assertEquals(outside, shadowOf(a).getNextStartedActivity().getStringExtra(WebViewOtherActivity.INTENT_URL));
    }
}
