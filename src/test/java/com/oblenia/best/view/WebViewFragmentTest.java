/*
 * Tests the bridge that WebViewFragment registers for the pages of the main tabs. MainTabTestBase
 * opens the tab activity with or without an account and reaches each tab's view, fragment and
 * bridge. Each test calls bridge methods directly, or from another thread through
 * WebViewActivityTest.fromBridgeThread. It then checks the stored login, tab badges and position,
 * started activities, dialogs, toasts, and pictures saved under the pictures directory.
 */
package com.oblenia.best.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.activity_fragment.MyPromotionActivity;
import com.oblenia.best.activity_fragment.NewLoginActivity;
import com.oblenia.best.manager.SQLHelper;
import com.oblenia.best.model.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import zuo.biao.library.util.Json;

import static android.os.Environment.DIRECTORY_PICTURES;
import static com.oblenia.best.TestServer.saved;
import static com.oblenia.best.activity_fragment.MainTabActivity.INTENT_URL;
import static com.oblenia.best.activity_fragment.MainTabActivity.MENU_POSITION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The JavaScript bridge "Android" of the web tabs. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest extends MainTabTestBase {

	private static String png(String name) {
		// Each name gives its own URL, so A, B and C are three separate downloads and three saved
		// files.
		return TestServer.base() + "img/e53935/" + name + ".png?w=8&h=8";
	}

	/** WebView.performLongClick asks the engine, which Robolectric lacks: call the listener as the press would */
	private static void longPress(WebView web, int type, String url) {
		// The hit test result is set first because the long-click listener reads it to decide
		// whether an image was pressed.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
		shadowOf(web).getOnLongClickListener().onLongClick(web);
	}

	@Test
	public void logOutClearsTheLoginAndOpensTheLoginForTheLastTab() {
		open("13800000000", null, null);
		// Logging out clears the login and keeps the Users row but empties its account. It then
		// starts the login screen for a result, with tab position 4 and that tab's link.
		bridge(fragment(0)).APP_LogOut();
		assertFalse(app.isLogin());
		Cursor c = new SQLHelper(app).getReadableDatabase().rawQuery("select account from Users", null);
		assertTrue(c.moveToFirst());
		assertEquals("", c.getString(0));
		c.close();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(NewLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(4, login.intent.getIntExtra(MENU_POSITION, -1));
		assertEquals(link(4), login.intent.getStringExtra(INTENT_URL));
	}

	@Test
	public void badgesRefreshesTabsAndPages() {
		open("13800000000", null, null);
		WebViewFragment.JavaScriptInterface js = bridge(fragment(0));
		TextView badge = tab(1).findViewById(R.id.tv_num);
		// For badges the bridge counts tabs from one: index 2 sets the badge of tab(1), and "0"
		// hides the badge instead of showing a zero.
		js.APP_UpdateNavBadge(2, "5");
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("5", badge.getText().toString());
		js.APP_UpdateNavBadge(2, "0");
		assertEquals(View.GONE, badge.getVisibility());

		// A JavaScript call is loaded first so the refresh is seen to replace it.
		// APP_RefreshTabPage(1) then reloads fragment(0) with its link plus the login query from
		// getUrlParams.
		fragment(0).callJS("javascript:f()");
		js.APP_RefreshTabPage(1);
		assertEquals(app.getUrlParams(link(0)), lastUrl(fragment(0)));

		String page = TestServer.base() + "page/shop.html";
		// Switching tab moves to position 1. With the last argument 1, it also opens the page in a
		// WebViewActivity carrying the login query and the right function "r()".
		js.APP_SwitchTab(1, "1", "T", page, "L", "l()", "R", "r()", 1);
		assertEquals(1, activity.getCurrentPosition());
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(app.getUrlParams(page), i.getStringExtra(INTENT_URL));
		assertEquals("r()", i.getStringExtra("RightFunc"));
		// APP_SwitchPage passes the page without the login query, unlike APP_OpenNewPage, which
		// adds it; an empty URL opens nothing.
		js.APP_SwitchPage("1", "T2", page, "L", "l()", "R", "r()");
		i = shadowOf(activity).getNextStartedActivity();
		assertEquals("T2", i.getStringExtra("INTENT_TITLE"));
		assertEquals(page, i.getStringExtra(INTENT_URL));
		js.APP_OpenNewPage(page);
		assertEquals(app.getUrlParams(page), shadowOf(activity).getNextStartedActivity().getStringExtra(INTENT_URL));
		js.APP_OpenNewPage("");
		assertNull(shadowOf(activity).getNextStartedActivity());
		// an outside page gets neither the login nor this view: its links open in the browser
		String outside = "https://www.example.com/news.html";
		js.APP_OpenNewPage(outside);
		assertEquals(outside, shadowOf(activity).getNextStartedActivity().getStringExtra(INTENT_URL));
		WebView web = web(fragment(0));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside));
		i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(outside, i.getDataString());
		// A server page is loaded in place by the fragment's client, as given.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page));
		assertEquals(page, lastUrl(fragment(0)));
		app.setDataId("T12"); // as the feed keeps its first item's DataID
		// The promotion screen gets the goods id from the call and the data id from the
		// application.
		js.APP_GoodsMateTemplate("G1");
		i = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyPromotionActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("G1", i.getStringExtra(MyPromotionActivity.GOOD_ID));
		assertEquals("T12", i.getStringExtra(MyPromotionActivity.DATA_ID));
		// The login screen is started for a result with the given page and position 0.
		js.APP_Login(page);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(NewLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(page, login.intent.getStringExtra(INTENT_URL));
		assertEquals(0, login.intent.getIntExtra(MENU_POSITION, -1));

		View oldTab = tab(0);
		js.APP_Refesh(); // the menus are built anew and tab 0 is shown
		// The rebuild is posted, so the looper is idled before the old and new tab views are
		// compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(oldTab, tab(0));
		assertEquals(0, activity.getCurrentPosition());
	}

	@Test
	public void alertConfirmAndWeChatLoginCalledFromTheBridgeThreadShowOnTheMainThread() throws Exception {
		open(null, null, null);
		WebViewFragment.JavaScriptInterface js = bridge(fragment(0));
		// Each call runs on a separate thread, and the dialogs and toast appear only after
		// fromBridgeThread runs the main looper. A confirm, unlike an alert, shows a negative
		// button.
		WebViewActivityTest.fromBridgeThread(() -> js.APP_Alert("a1", "", ""));
		assertEquals("a1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		WebViewActivityTest.fromBridgeThread(() -> js.APP_Confirm("c1", "", ""));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("c1", shadowOf(confirm).getMessage().toString());
		assertTrue(confirm.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		WebViewActivityTest.fromBridgeThread(() -> js.APP_WXLogin());
		assertEquals("您的手机还没有安装微信！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theLocatedCityGoesToTheLoadedTabAndGetDataAnswersCityAndDevice() {
		// The location client reads this property. It is cleared in finally so later tests get a
		// location without a city.
		System.setProperty("best.location.city", "杭州市");
		try {
			open(null, null, null);
			TestServer.await(() -> "杭州市".equals(app.getAddress().getRegCity()));
		} finally {
			System.clearProperty("best.location.city");
		}
		WebViewFragment.JavaScriptInterface js = bridge(fragment(0));
		assertEquals("杭州市", js.APP_GetData("CallBack_GetCity"));
		String info = js.APP_GetData("CallBack_GetAPPInfo");
		// The device info comes back as one JSON object, so it is wrapped in brackets to parse as
		// a one-element array; an unknown key gives an empty string.
		assertEquals(app.getDeviceInfo().getGuid(), Json.parseArray("[" + info + "]", DeviceInfo.class).get(0).getGuid());
		assertEquals("", js.APP_GetData("other"));

		tab(1).performClick(); // a second tab exists when the first one finishes loading
		WebView first = web(fragment(0));
		// Reaching 100 makes the first tab send the city to its page as CallBack_GetCity with a
		// double-quoted string, by which time the second tab has loaded its link.
		shadowOf(first).getWebChromeClient().onProgressChanged(first, 100);
		assertEquals("javascript:CallBack_GetCity(\"杭州市\")", shadowOf(first).getLastLoadedUrl());
		assertEquals(link(1), lastUrl(fragment(1)));
	}

	@Test
	public void downloadFilesAndALongPressOnAPictureSaveThem() throws Exception {
		open(null, null, null);
		// Both downloads are saved under the pictures directory. The test waits for the two toasts
		// because saving ends after the call returns.
		bridge(fragment(0)).APP_DownloadFiles(new String[]{png("A"), png("B")});
		TestServer.await(() -> ShadowToast.shownToastCount() == 2); // "图片下载成功" once a file is saved
		assertEquals(2, saved(DIRECTORY_PICTURES).length);
		for (File f : saved(DIRECTORY_PICTURES)) {
			assertEquals((byte) 0x89, Files.readAllBytes(f.toPath())[0]); // the server's PNG
		}

		WebView web = web(fragment(0));
		// A long press on anything but an image shows no sheet. On an image it offers to save it,
		// and choosing that dismisses the sheet and adds a third file.
		longPress(web, WebView.HitTestResult.UNKNOWN_TYPE, null);
		assertNull(ShadowDialog.getLatestDialog());
		longPress(web, WebView.HitTestResult.IMAGE_TYPE, png("C"));
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.tv_save_image).performClick();
		assertFalse(sheet.isShowing());
		TestServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存成功！"));
		assertEquals(3, saved(DIRECTORY_PICTURES).length);
	}
}
