/*
 * Shares web pages, images and videos to WeChat. Helpers that fetch pictures start a background
 * thread and build a WXMediaMessage for send. send adds the title, description and a 150-pixel
 * thumbnail, then posts the request to the main thread through the static api; requests are
 * dropped while api is null. Multi-picture sharing bypasses the SDK: the pictures are saved to
 * local files and handed to WeChat's share screen by Intent.
 */
package com.oblenia.best.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.oblenia.best.model.CircleImage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信分享（scene：1 好友，0 朋友圈）
 */
public class WxUtil {

	/** MainTabActivity 创建并注册 */
	public static IWXAPI api;

	/**
	 * Thumbnails are scaled to this square size without keeping the aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static boolean isWeChatAppInstalled(Context context) {
		return WXAPIFactory.createWXAPI(context, null).isWXAppInstalled();
	}

	public static void shareWeb(int scene, String title, String desc, String url, String coverUrl) {
		new Thread(() -> {
			WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
			// A missing or unreadable cover only means the message has no thumbnail.
			send(msg, title, desc, fetch(coverUrl), scene);
		}).start();
	}

	public static void shareImage(int scene, String title, String brief, String url, String cover, Context context) {
		// Same as shareImageForPath, with cover as the thumbnail source.
		shareImageForPath(scene, title, brief, url, cover);
	}

	public static void shareVideo(int scene, String title, String brief, String url, String cover) {
		new Thread(() -> {
			WXVideoObject video = new WXVideoObject();
			video.videoUrl = url;
			send(new WXMediaMessage(video), title, brief, fetch(cover), scene);
		}).start();
	}

	public static void shareImageForPath(int scene, String title, String desc, String imagePath, String thumbPath) {
		new Thread(() -> {
			Bitmap bmp = fetch(imagePath);
			// If the main image cannot be fetched, nothing is sent; a failed thumbnail falls back
			// to the image itself.
			if (bmp != null) {
				Bitmap thumb = fetch(thumbPath);
				send(new WXMediaMessage(new WXImageObject(bmp)), title, desc, thumb != null ? thumb : bmp, scene);
			}
		}).start();
	}

	public static void shareToWXImage(Bitmap bmp, int scene) {
		if (bmp != null) {
			// Runs on the caller's thread; only the final sendReq is posted to the main thread.
			send(new WXMediaMessage(new WXImageObject(bmp)), null, null, bmp, scene);
		}
	}

	public static void shareToFourWXImage(Bitmap bmp, int scene) {
		shareToWXImage(bmp, scene);
	}

	/** 多图分享到朋友圈：先下载网络图片，再交给本地多图分享 */
	public static void shareMultiplePictureToTimeLine(Context context, List<CircleImage> remote, String text) {
		if (!isWeChatAppInstalled(context)) {
			notInstalled(context);
			return;
		}
		new Thread(() -> {
			ArrayList<CircleImage> local = new ArrayList<CircleImage>();
			try {
				// Downloads run one after another; the first failure stops the whole share.
				for (CircleImage image : remote) {
					CircleImage l = new CircleImage();
					l.setImageUrl(DownPicUtil.save(image.getImageUrl(), "image"));
					local.add(l);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// Switches back to the main thread because the next step may show a toast and starts
			// an activity.
			MAIN.post(() -> shareMultiplePictureToTimeLineForImages(context, local, text));
		}).start();
	}

	public static void shareMultiplePictureToTimeLineForImages(Context context, ArrayList<CircleImage> local, String text) {
		// Checked again because this method can also be called directly with local files.
		if (!isWeChatAppInstalled(context)) {
			notInstalled(context);
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (CircleImage image : local) {
			uris.add(Uri.fromFile(new java.io.File(image.getImageUrl())));
		}
		// Targets the WeChat package directly; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
		// start it.
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setPackage("com.tencent.mm").setType("image/*")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris).putExtra(Intent.EXTRA_TEXT, text)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static void notInstalled(Context context) {
		Toast.makeText(context, "您的手机还没有安装微信！", Toast.LENGTH_SHORT).show();
	}

	/** 网络地址或本地路径取图，失败返回 null */
	private static Bitmap fetch(String path) {
		// null or empty gives null, so callers send without a thumbnail.
		if (path == null || path.isEmpty()) {
			return null;
		}
		// Anything not starting with "http" is decoded as a local file, and decodeFile returns
		// null when it cannot.
		if (!path.startsWith("http")) {
			return BitmapFactory.decodeFile(path);
		}
		try (InputStream in = new URL(path).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void send(WXMediaMessage msg, String title, String desc, Bitmap thumb, int scene) {
		msg.title = title;
		msg.description = desc;
		if (thumb != null) {
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// 1 selects a chat with a friend; every other value, not only 0, goes to the timeline.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		MAIN.post(() -> {
			// If api has not been created yet, the request is dropped.
			if (api != null) {
				api.sendReq(req);
			}
		});
	}
}
