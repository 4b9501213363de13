/*
 * Tests MainTabActivity as built by MainTabTestBase from the server's init JSON. The cases cover
 * one tab per menu, login-gated tabs sent through NewLoginActivity and back, the top bar modes
 * chosen by ShowTopBar, the push account that login binds and logout unbinds, push extras and
 * "com.jp.cmd" broadcasts, and the publish bar's photo flow followed by the two-press exit. Each
 * test calls open() with an optional uid, menu edit and extras, then reads tabs and each
 * WebViewFragment's last loaded URL.
 */
package com.oblenia.best.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.laojiang.imagepickers.ImagePickerActivity;
import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.activity.PostImagesActivity;
import com.oblenia.best.activity_fragment.LoginActivity;
import com.oblenia.best.activity_fragment.NewCircleFragment;
import com.oblenia.best.activity_fragment.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

import static com.oblenia.best.activity_fragment.MainTabActivity.INTENT_URL;
import static com.oblenia.best.activity_fragment.MainTabActivity.MENU_POSITION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends MainTabTestBase {

	@Test
	public void buildsOneTabPerMenuAndOpensTabZero() {
		// No uid is stored, so the app starts logged out.
		open(null, null, null);
		assertEquals(5, ((ViewGroup) activity.findViewById(R.id.ll_menu)).getChildCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(menus.get(i).Title, TestServer.text(tab(i), R.id.tv_name));
		}
		assertTrue(tab(0).findViewById(R.id.tv_name).isSelected());
		assertEquals(link(0), lastUrl(fragment(0)));
		TestServer.await(() -> activity.findViewById(R.id.rl_main).getVisibility() == View.VISIBLE); // icons loaded
		for (int i = 0; i < 2; i++) {
			StateListDrawable icons = (StateListDrawable) ((ImageView) tab(i).findViewById(R.id.iv_icon)).getDrawable();
			// The icons load asynchronously, so each tab's StateListDrawable is awaited until both
			// of its states are present.
			TestServer.await(() -> icons.getStateCount() == 2);
			assertEquals(i == 0, icons.getCurrent() == icons.getStateDrawable(0)); // IconOn while selected
		}
	}

	@Test
	public void tabsBehindLoginOpenTheLoginAndThenThatTabWithLoginParameters() {
		open(null, null, null);
		// Tab 2 needs a login: the current tab stays 0 and NewLoginActivity is started for a
		// result. It carries the tab position and the tab's bare link.
		tab(2).performClick();
		assertEquals(0, activity.getCurrentPosition());
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(NewLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(2, login.intent.getIntExtra(MENU_POSITION, -1));
		assertEquals(link(2), login.intent.getStringExtra(INTENT_URL));

		app.setUid("13800000000"); // as LoginCodeActivity does on success
		app.setPwd("p");
		app.setTs("1");
		// The login result holds the link with the parameters already added and position 2. The
		// activity switches to that tab and loads exactly that URL.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
				new Intent().putExtra(INTENT_URL, app.getUrlParams(link(2))).putExtra(MENU_POSITION, 2));
		assertEquals(2, activity.getCurrentPosition());
		assertEquals(link(2) + "?uid=13800000000&pwd=p&ts=1", lastUrl(fragment(2)));
		// Once logged in, tabs opened later get the parameters appended by getUrlParams.
		tab(4).performClick();
		assertEquals(app.getUrlParams(link(4)), lastUrl(fragment(4)));
		tab(3).performClick();
		// Tab 3 is a native tab: it shows a NewCircleFragment, not a WebViewFragment.
		assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NewCircleFragment && f.isVisible()));
	}

	@Test
	public void topBarFollowsShowTopBarAndItsButtonsCallTheMenuScript() {
		// Logged in, with menu 1's ShowTopBar changed to "2" before the activity reads the menus.
		open("13800000000", menus -> menus.get(1).getAsJsonObject().addProperty("ShowTopBar", "2"), null);
		View bar = activity.findViewById(R.id.rlBottomTabTopbar);
		// The same rules array is checked again after switching tabs, so these assertions rely on
		// the activity editing these layout params in place.
		int[] rules = ((RelativeLayout.LayoutParams) activity.findViewById(R.id.rl).getLayoutParams()).getRules();
		assertEquals(View.VISIBLE, bar.getVisibility()); // "1": above the page
		// With the bar above the page, the content container sits BELOW the bar.
		assertEquals(R.id.rlBottomTabTopbar, rules[RelativeLayout.BELOW]);
		assertEquals(View.GONE, activity.findViewById(R.id.tv_top_left).getVisibility());

		tab(1).performClick(); // "2": over the page, clear until it scrolls
		// The BELOW rule is cleared so the page runs under the bar, and the bar's background alpha
		// starts at 0.
		assertEquals(0, rules[RelativeLayout.BELOW]);
		assertEquals(0, ((ColorDrawable) bar.getBackground()).getAlpha());
		web(fragment(1)).scrollTo(0, 250);
		// The alpha rises with the scroll offset: 250 px gives 127, and 800 px reaches the maximum
		// of 255.
		assertEquals(127, ((ColorDrawable) bar.getBackground()).getAlpha());
		web(fragment(1)).scrollTo(0, 800);
		assertEquals(255, ((ColorDrawable) bar.getBackground()).getAlpha());
		// Once fully opaque, the title text is black.
		assertEquals(0xFF000000, ((TextView) activity.findViewById(R.id.tvBaseTitle)).getCurrentTextColor());
		TextView right = activity.findViewById(R.id.tv_top_right);
		assertEquals(menus.get(1).TopRightBtn, right.getText().toString());
		right.performClick();
		// The right button runs its menu script by loading "javascript:" plus TopRightFunc into
		// tab 1's page.
		assertEquals("javascript:" + menus.get(1).TopRightFunc, lastUrl(fragment(1)));

		tab(2).performClick(); // "0": no bar
		assertEquals(View.GONE, bar.getVisibility());
		tab(4).performClick();
		activity.findViewById(R.id.tv_top_left).performClick();
		// The left button does the same with TopLeftFunc on tab 4's page.
		assertEquals("javascript:" + menus.get(4).TopLeftFunc, lastUrl(fragment(4)));
	}

	@Test
	public void logOutUnbindsThePushAccountThatTheLoginBound() {
		open(null, null, null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		// A password login through LoginActivity binds the phone as the push account, stored under
		// "account" in the "XGPush" preferences.
		login.findViewById(R.id.btn_login).performClick();
		TestServer.await(login::isFinishing);
		SharedPreferences push = app.getSharedPreferences("XGPush", Context.MODE_PRIVATE);
		assertEquals("13800000000", push.getString("account", null));
		// APP_LogOut, called as the page would call it through the "Android" bridge, removes that
		// stored account.
		bridge(fragment(0)).APP_LogOut();
		assertNull(push.getString("account", null));
	}

	@Test
	public void pushExtraOpensItsTabAndOrderPageAndTheCmdBroadcastSwitchesOrReloads() {
		Bundle push = new Bundle();
		String order = TestServer.base() + "page/shop.html";
		// The push extra is JSON naming the tab by Index and an order page with a title and a URL.
		push.putString("cn.jpush.android.EXTRA", "{\"key\":\"MyOrder\",\"Index\":\"1\",\"Title\":\"订单\",\"URL\":\"" + order + "\"}");
		open("13800000000", menus -> { // tab 3 as a web tab, the one "reload" reloads
			menus.get(3).getAsJsonObject().addProperty("Type", "A");
			menus.get(3).getAsJsonObject().addProperty("LinkURL", TestServer.base() + "page/msg.html");
		}, push);
		// The push handling is posted to the main looper, so it runs only once the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.getCurrentPosition());
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("订单", page.getStringExtra("INTENT_TITLE"));
		// The order page opens in WebViewActivity, with the login parameters added to its URL.
		assertEquals(app.getUrlParams(order), page.getStringExtra(INTENT_URL));

		// The menu index travels as a string extra, here "3".
		app.sendBroadcast(new Intent("com.jp.cmd").putExtra("cmd", "changeBottomMenu").putExtra("menuIndex", "3"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, activity.getCurrentPosition());
		// Loading a script first changes the last URL, so finding the tab's page URL again
		// afterwards shows that "reload" loaded it anew.
		fragment(3).callJS("javascript:f()");
		app.sendBroadcast(new Intent("com.jp.cmd").putExtra("cmd", "reload"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getUrlParams(link(3)), lastUrl(fragment(3)));
	}

	@Test
	public void publishBarSendsThePictureToPostingAndBackTwiceLeaves() throws Exception {
		open("13800000000", null, null);
		// An empty temp file stands in as the camera shot the picker returns.
		File shot = File.createTempFile("shot", ".jpg");
		activity.showLine();
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, null); // back first closes the bar
		assertEquals(View.GONE, activity.findViewById(R.id.ll_line).getVisibility());
		activity.showLine();
		activity.findViewById(R.id.ll_photo).performClick();
		// Choosing the photo hides the bar and starts the image picker for request code 1001.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_line).getVisibility());
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1001, pick.requestCode);
		Activity picker = TestServer.startWith("best.camera.image", shot.getPath(), ImagePickerActivity.class, pick.intent);
		// The picker's result is delivered back to the tab activity, which then starts
		// PostImagesActivity with one path to an existing file.
		TestServer.deliverResult(activity, pick.intent, picker);
		Intent post = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostImagesActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(1, post.getStringArrayListExtra(PostImagesActivity.PATHS).size());
		assertTrue(new File(post.getStringArrayListExtra(PostImagesActivity.PATHS).get(0)).isFile());

		// With the bar closed, the first back press only shows a toast asking for a second press.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		SecurityManager old = System.getSecurityManager();
		// The second back press calls System.exit(0). This security manager allows every
		// permission check but turns exit into an exception whose message holds the status, so the
		// test survives and can check it.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
			fail("the second back leaves the app");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restoring the previous manager in finally keeps the exit block from outliving this
			// test.
			System.setSecurityManager(old);
		}
	}
}
