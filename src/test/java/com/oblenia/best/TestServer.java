package com.oblenia.best;

import android.os.Looper;

import com.oblenia.best.RxBus.RxBus;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.DataServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in once and points the app at it (System property "best.server"); gives each test fresh event buses. */
public class TestServer {
	private static final String KEY = "best.server.instance";
	private static DataServer server;

	public static synchronized void start() {
		// the screens of earlier tests are never destroyed: each test starts with buses of its own
		RxBus.getInstance().release();
		try {
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		if (server != null) return;
		// the same JVM may hold a server made by another (Robolectric) class loader: reuse it when its class is ours
		Object old = System.getProperties().get(KEY);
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
}
