/*
 * Downloads a batch of image URLs strictly one at a time through DownPicUtil, using a FIFO queue
 * and an in-flight counter. addDownloadList resets the batch state, queues the URLs and starts the
 * head of the queue. Each completion callback registers the saved file with the media scanner,
 * dequeues the head and records the file as a CircleImage. It then either starts the next URL and
 * reports progress, or clears the busy flag and hands the collected list to the listener. While a
 * batch is running, a new one is refused with a toast.
 */
package com.oblenia.best.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import com.oblenia.best.model.CircleImage;
import com.oblenia.best.util.DownPicUtil;

import java.io.File;
import java.util.ArrayList;

/** 下载中心 */
public class DownThread {

	// 等待下载
	private ArrayList<String> downloadList = new ArrayList<String>();
	// 当前下载数
	private int downloadcount = 0;

	// 是否正在下载
	private boolean downloading = false;
	// 已下载数量
	private int downloaded = 0;
	// 下载数量
	private int downloadAmount = 0;
	// 图片集合
	private ArrayList<CircleImage> list = new ArrayList<CircleImage>();

	// 下载监听
	private DownLoadListener mDownLoadListener;
	// 上下文
	private Context context;

	/** 构造函数 */
	public DownThread(Context context) {
		this.context = context;
	}

	/** 下载回调函数 */
	private DownPicUtil.DownFinishListener downFinishListener = new DownPicUtil.DownFinishListener() {

		// Called with the local path of a finished file. Removing index 0 relies on that file
		// being the queue head, which holds because downloadFiles starts only the head and only
		// when nothing is in flight.
		@Override
		public void getDownPath(final String file) {
			String[] paths = { file };
			String[] mines = { "image/jpeg" };
			MediaScannerConnection.scanFile(context, paths, mines, null);
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.fromFile(new File(file))));
			downloadcount--;
			downloadList.remove(0);
			// 下载完成
			downloaded++;
			CircleImage mCircleImage = new CircleImage();
			mCircleImage.setImageUrl(file);
			list.add(mCircleImage);
			// 显示log
			System.out.println("图片下载："+ downloaded +"["+ file +"]");
			// With three files downloadAmount is 3, so completions one and two start the next URL
			// and report 1/3 and 2/3. The third completion finds 3 < 3 false and ends the batch.
			if (downloaded < downloadAmount) {
				// The next download is started before the progress callback for this file runs.
				downloadFiles();
				// 回调 - 已下载
				if (mDownLoadListener != null) {
					mDownLoadListener.onDownloading(file, downloadAmount,
							downloaded);
				}
			} else {
				// 下载完成
				downloading = false;
				// 回调 - 下载结束
				if (mDownLoadListener != null) {
					mDownLoadListener.onDownloaded(list);
				}
			}

		}
	};

	/** 下载文件 */
	private void downloadFiles() {
		// 有等待下载的文件且当前没有正在下载的文件，则开始下载
		if (downloadList.size() > 0 && downloadcount <= 0) {
			DownPicUtil.downPic(context, downloadList.get(0),
					downFinishListener, "image");
			// Holds downloadcount at 1 while a file is in flight, so a second call cannot start a
			// parallel download.
			downloadcount++;
		}
	}

	/** 提示 */
	private void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 添加下载
	 * 
	 * @param files
	 *            下载集
	 * @param mDownLoadListener
	 *            下载监听
	 */
	public void addDownloadList(String[] files,
			DownLoadListener mDownLoadListener) {
		// The busy flag stays set until the last completion callback, so a refused batch is
		// dropped, not queued.
		if (downloading) {
			toast("正在下载文件，请稍后!");
			return;
		}
		// 设置下载监听
		this.mDownLoadListener = mDownLoadListener;
		// 初始化参数
		downloaded = 0;
		downloading = true;
		downloadAmount = 0;
		// The same list object was handed to the previous onDownloaded call, so clearing it here
		// also empties what that listener received.
		list.clear();
		// 下载文件
		if (files != null && files.length > 0) {
			downloadAmount = files.length;
			for (int i = 0; i < files.length; i++) {
				downloadList.add(files[i]);
			}
			downloadFiles();
		} else {
			// A null or empty array ends the batch at once, without calling either listener
			// method.
			downloading = false;
		}
	}

	public interface DownLoadListener {
		/**
		 * 下载中
		 * 
		 * @param url
		 *            当前下载完成的文件
		 * @param downAmount
		 *            应下载总数
		 * @param downloaded
		 *            当前已下载数
		 */
		void onDownloading(String url, int downAmount, int downloaded);

		/**
		 * 下载结束
		 * 
		 * @param list
		 *            下载到本地图片集合
		 */
		void onDownloaded(ArrayList<CircleImage> list);
	}

}
