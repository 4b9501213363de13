/*
 * Opens MainTabActivity the way SplashActivity does. It fetches the init list from TestServer
 * through HttpRequest.getInitList, optionally lets the caller edit the first data block's
 * MenuData, parses the menus into Menu objects and passes the JSON in the DATA extra. The app,
 * activity and menus fields are set by startServer before each test and by open(), and the
 * subclass tests share them. The helpers find a tab by index, a WebViewFragment by its position,
 * the system WebView inside X5WebView, its last loaded URL and its "Android" script interface.
 */
package com.oblenia.best.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.activity_fragment.MainTabActivity;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.manager.SQLHelper;
import com.oblenia.best.model.Menu;
import com.oblenia.best.model.MenuResult;
import com.oblenia.best.util.HttpRequest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;

import zuo.biao.library.util.Json;
import zuo.biao.library.util.X5WebView;

import static org.robolectric.Shadows.shadowOf;

/** Opens MainTabActivity as SplashActivity does, with the server's INIT answer in extra "data". */
abstract class MainTabTestBase {
	JPApplication app;
	MainTabActivity activity;
	List<Menu> menus;

	@Before
	public void startServer() {
		TestServer.start();
		TestServer.bindMainService();
		app = (JPApplication) RuntimeEnvironment.getApplication();
		// Storage permissions are granted up front so the activity's file access is not refused.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** uid != null: stored as logged in; edit may change the server's menus first */
	void open(String uid, Consumer<JsonArray> edit, Bundle extras) {
		if (uid != null) new SQLHelper(app).insertUser(uid, "pw");
		// The callback cannot assign a local variable, so it writes into a one-slot array; await
		// polls until the answer lands there.
		String[] json = new String[1];
		HttpRequest.getInitList(0, (code, result, e) -> json[0] = result, "", "", "", "1", "1080*1920");
		TestServer.await(() -> json[0] != null);
		JsonArray a = JsonParser.parseString(json[0]).getAsJsonArray();
		// The edit is applied to a[0].Data[0].MenuData before the menus are parsed and before the
		// activity is built, so both see the changed menus.
		if (edit != null) edit.accept(a.get(0).getAsJsonObject().getAsJsonArray("Data").get(0).getAsJsonObject().getAsJsonArray("MenuData"));
		menus = Json.parseArray(a.toString(), MenuResult.class).get(0).getData().get(0).MenuData;
		Intent intent = new Intent(app, MainTabActivity.class).putExtra(MainTabActivity.DATA, a.toString());
		if (extras != null) intent.putExtras(extras);
		activity = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
		// The activity binds its main service; tests start only once that binding is in place.
		TestServer.await(() -> activity.getMainService() != null);
	}

	View tab(int i) {
		return ((ViewGroup) activity.findViewById(R.id.ll_menu)).getChildAt(i);
	}

	WebViewFragment fragment(int i) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Returns null when no WebViewFragment has that position, for example for native tabs
			// or tabs not yet opened.
			if (f instanceof WebViewFragment && ((WebViewFragment) f).position == i) return (WebViewFragment) f;
		}
		return null;
	}

	/** the system WebView inside the X5 view (X5 falls back to it under Robolectric) */
	static WebView web(WebViewFragment f) {
		return (WebView) ((X5WebView) f.getView().findViewById(R.id.wvWebView)).getView();
	}

	static String lastUrl(WebViewFragment f) {
		return shadowOf(web(f)).getLastLoadedUrl();
	}

	/** the object the page sees as "Android" */
	static WebViewFragment.JavaScriptInterface bridge(WebViewFragment f) {
		return (WebViewFragment.JavaScriptInterface) shadowOf(web(f)).getJavascriptInterface("Android");
	}

	/**
	 * This is the menu's bare LinkURL, without login parameters; tests compare loaded URLs against
	 * it or against getUrlParams of it.
	 */
	String link(int i) {
		return menus.get(i).LinkURL;
	}
}
