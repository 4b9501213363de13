// Stands in for zuo.biao.library.util.ImageLoaderUtil (the app used a modified copy of that library; this replacement is written from the app's callers). Loading is done by Glide.
package zuo.biao.library.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**图片加载：把网络图片显示到ImageView*/
public class ImageLoaderUtil {

	/**图片下载完成的监听*/
	public interface ImageDownloadListener {
		/**
		 * @param path 下载后的本地文件
		 * @param width 显示宽度
		 * @param height 显示高度
		 */
		void onDownloaded(String path, int width, int height);
	}

	public static void loadImage(ImageView iv, String url) {
		load(iv, url, 0, 0, false, null);
	}

	/**
	 * @param width 大于0时按这个宽度显示，高度按比例
	 * @param maxSize 大于0时，宽高都不超过它（等比缩小）
	 */
	public static void loadImage(ImageView iv, String url, int width, int maxSize, ImageDownloadListener listener) {
		load(iv, url, width, maxSize, false, listener);
	}

	/**居中裁剪成正方形显示，边长为width，width不大于0时为maxSize*/
	public static void loadImageSquare(ImageView iv, String url, int width, int maxSize, ImageDownloadListener listener) {
		load(iv, url, width, maxSize, true, listener);
	}

	private static void load(ImageView iv, String url, final int width, final int maxSize, final boolean square,
			final ImageDownloadListener listener) {
		if (iv == null) {
			return;
		}
		final Context context = iv.getContext().getApplicationContext();
		if (url == null || url.trim().length() == 0) {
			Glide.clear(iv);//复用的View不再显示旧图片
			return;
		}
		final int side = width > 0 ? width : maxSize;
		DrawableRequestBuilder<String> request = Glide.with(context).load(url);
		if (square) {
			request = request.centerCrop();
			if (side > 0) {
				request = request.override(side, side);
			}
		} else if (width > 0 || maxSize > 0) {
			request = request.fitCenter();
		}
		request.into(iv);

		if (listener != null) {
			Glide.with(context).load(url).downloadOnly(new SimpleTarget<File>() {
				@Override
				public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
					int w, h;
					if (square && side > 0) {
						w = h = side;
					} else {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						w = Math.max(options.outWidth, 0);
						h = Math.max(options.outHeight, 0);
						if (w > 0 && h > 0) {
							float scale = 1;
							if (width > 0) {
								scale = (float) width / w;
							}
							if (maxSize > 0 && Math.max(w, h) * scale > maxSize) {
								scale = (float) maxSize / Math.max(w, h);
							}
							w = Math.round(w * scale);
							h = Math.round(h * scale);
						}
					}
					listener.onDownloaded(file.getAbsolutePath(), w, h);
				}
			});
		}
	}
}
