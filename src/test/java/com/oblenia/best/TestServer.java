/*
 * Shared setup for Robolectric tests built around one local DataServer. On every call, start
 * resets RxBus and the EventBus default instance, starts or reuses the server once, and points the
 * "best.server" property at its DataAPP.ashx address. start must run before base, server or qty.
 * The other methods are helpers: await polls a condition while running the main looper, and the
 * rest read texts, server counts, shown dialogs and saved files, or give screens their inputs and
 * results.
 */
package com.oblenia.best;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblenia.best.RxBus.RxBus;
import com.oblenia.best.service.MainService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.DataServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in once and points the app at it (System property "best.server"); gives each test fresh event buses;
 *  holds the steps that several test classes share. */
public class TestServer {
	/**
	 * The key under which the server object is kept in the System properties, which every class
	 * loader in the JVM shares.
	 */
	private static final String KEY = "best.server.instance";
	private static DataServer server;

	public static synchronized void start() {
		// the screens of earlier tests are never destroyed: each test starts with buses of its own
		RxBus.getInstance().release();
		try {
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			// Clearing the static field makes the next EventBus.getDefault() build a new bus, so
			// subscribers left over from earlier tests get no events.
			bus.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		// The server starts only once per class loader; later calls only reset the buses.
		if (server != null) return;
		// the same JVM may hold a server made by another (Robolectric) class loader: reuse it when its class is ours
		Object old = System.getProperties().get(KEY);
		// When the stored object was created by another class loader's DataServer class,
		// instanceof fails, and a new server is started and stored in its place.
		if (old instanceof DataServer) {
			server = (DataServer) old;
		} else {
			try {
				server = DataServer.start(0);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			System.getProperties().put(KEY, server);
		}
		System.setProperty("best.server", base() + "DataAPP.ashx");
	}

	public static String base() {
		return "http://127.0.0.1:" + server.getPort() + "/";
	}

	public static DataServer server() {
		return server;
	}

	/**
	 * Polls every 20 ms for up to 10 s of wall-clock time, running every main-looper task that is
	 * due before each check, and fails the test on timeout. Unlike settle, it does not move the
	 * looper's clock forward.
	 */
	public static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void awaitToast(String text) {
		await(() -> ShadowToast.showedToast(text));
	}

	/** runs what the main Looper has due within 100 ms of its clock */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** bindService(MainService) reaches a real MainService, as on a phone */
	public static void bindMainService() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class),
				Robolectric.setupService(MainService.class).onBind(null));
	}

	/** a count the server keeps for a feed item, e.g. "DownQty" */
	public static int qty(String dataId, String field) {
		return server.item(dataId).get(field).getAsInt();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** starts a screen of a stand-in while the System property that gives it its device input is set */
	public static <T extends Activity> T startWith(String property, String value, Class<T> screen, Intent intent) {
		// The property is cleared in finally, so it is set only during setup, even if setup
		// throws.
		System.setProperty(property, value);
		try {
			return Robolectric.buildActivity(screen, intent).setup().get();
		} finally {
			System.clearProperty(property);
		}
	}

	/** hands the result of a finished screen back to the caller that started it for a result */
	public static void deliverResult(Activity caller, Intent started, Activity screen) {
		shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** the share sheet (share_win) while it shows, else null */
	public static Dialog shareSheet() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The sheet is recognised by having tv_wx, so any other dialog gives null.
		return d != null && d.isShowing() && d.findViewById(R.id.tv_wx) != null ? d : null;
	}

	/** the files saved in a public folder such as Environment.DIRECTORY_PICTURES */
	public static File[] saved(String dir) {
		File[] files = Environment.getExternalStoragePublicDirectory(dir).listFiles();
		// listFiles returns null when the folder does not exist; an empty array lets callers loop
		// without a null check.
		return files == null ? new File[0] : files;
	}
}
