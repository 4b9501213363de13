/*
 * A Robolectric run that takes the app from launch to the main tabs and prints every visible text.
 * It starts the local DataServer, builds SplashActivity, waits for the skip countdown, and accepts
 * a privacy dialog if one is showing. It then advances the main looper by six seconds and takes
 * the intent that was started. If none was started, it taps the start button on the slides
 * instead. Finally it binds MainService and launches MainTabActivity with that intent; show, print
 * and walk dump each view tree depth-first.
 */
package com.oblenia.best;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblenia.best.activity_fragment.MainTabActivity;
import com.oblenia.best.activity_fragment.SplashActivity;
import com.oblenia.best.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): plays the host's part. Starts the server stand-in, then SplashActivity under
 * Robolectric, lets the splash count down into MainTabActivity and prints what each screen shows.
 * Not a test (its name keeps it out of `mvn test`); run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		TestServer.start();
		System.out.println("== server stand-in: " + TestServer.base() + "DataAPP.ashx");
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits in real time, up to 10 s, running the looper between checks, until the countdown
		// view is visible.
		TestServer.await(() -> splash.findViewById(R.id.start_skip_count_down).getVisibility() == View.VISIBLE);
		show(splash);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			print("dialog", d.getWindow().getDecorView());
		}
		Dialog privacy = ShadowDialog.getLatestDialog();
		if (privacy != null && privacy.isShowing()) { // the countdown waits for the privacy consent
			System.out.println("== taps " + ((TextView) privacy.findViewById(R.id.btn_enter)).getText());
			privacy.findViewById(R.id.btn_enter).performClick();
		}
		// Moves the looper's clock ahead 6 s so the splash countdown runs out without waiting in
		// real time.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next == null) { // a new slide version shows the slides first; the start button on them goes on
			show(splash);
			System.out.println("== taps " + ((TextView) splash.findViewById(R.id.tv_start)).getText());
			splash.findViewById(R.id.tv_start).performClick();
			next = shadowOf(splash).getNextStartedActivity();
		}
		// the host binds the screens to the app's service, as the phone would
		MainService service = Robolectric.buildService(MainService.class).create().get();
		// Registers this service's binder for bindService on MainService, so MainTabActivity binds
		// to a real MainService.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MainService.class), service.onBind(next));
		Activity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		show(main);
	}

	private static void show(Activity a) {
		print(a.getClass().getName(), a.getWindow().getDecorView());
	}

	private static void print(String title, View root) {
		System.out.println("== " + title);
		walk(root);
	}

	private static void walk(View v) {
		// A hidden view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("   " + ((TextView) v).getText());
		} else if (v instanceof WebView) {
			String url = ((WebView) v).getUrl();
			System.out.println("   [web page] " + url);
			// Reads the URL directly and prints the page's text; any failure, such as a null url,
			// prints the exception instead.
			try (java.io.InputStream in = new java.net.URL(url).openStream()) { // the page's text, as a browser would show it
				// The first pattern removes script and title elements along with their contents
				// (\1 matches the same closing tag), plus every other tag. The second collapses
				// whitespace, so "<p>a</p>\n<b>b</b>" becomes "a b".
				System.out.println("      " + new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)
						.replaceAll("(?s)<(script|title).*?</\\1>|<[^>]+>", " ").replaceAll("\\s+", " ").trim());
			} catch (Exception e) {
				System.out.println("      (" + e + ")");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i));
		}
	}
}
