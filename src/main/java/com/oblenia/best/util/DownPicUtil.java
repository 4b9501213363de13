/*
 * downPic runs save on a new thread and reports the result on the main thread: the saved path goes
 * to the listener, and a failure shows a toast. save streams a URL, or copies a local file, into
 * the public Pictures or Movies directory.
 */
package com.oblenia.best.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载图片/视频到本地相册目录
 */
public class DownPicUtil {

	public interface DownFinishListener {
		void getDownPath(String localPath);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * 后台下载，完成后在主线程回调本地路径
	 * @param kind "image" 或 "video"
	 */
	public static void downPic(final Context context, final String url, final DownFinishListener listener, final String kind) {
		new Thread(() -> {
			try {
				final String path = save(url, kind);
				// The listener always runs on the main thread, so it may update views.
				MAIN.post(() -> listener.getDownPath(path));
			} catch (Exception e) {
				e.printStackTrace();
				MAIN.post(() -> Toast.makeText(context, "下载失败！", Toast.LENGTH_SHORT).show());
			}
		}).start();
	}

	/** 同步保存（url 为本地路径时复制该文件），返回本地文件路径 */
	static String save(String url, String kind) throws IOException {
		// Any kind other than "video", null included, is saved as an image.
		boolean video = "video".equals(kind);
		File dir = Environment.getExternalStoragePublicDirectory(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// Names are millis, "_" and the hex of the URL's hash, then .jpg or .mp4; a negative hash
		// prints as eight hex digits, so -1 gives ffffffff.
		File file = new File(dir, System.currentTimeMillis() + "_" + Integer.toHexString(url.hashCode()) + (video ? ".mp4" : ".jpg"));
		// Both http and https links start with "http"; anything else is opened as a local file
		// path.
		try (InputStream in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url); OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		}
		return file.getAbsolutePath();
	}
}
