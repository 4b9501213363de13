/*
 * Bound service that, on creation, sets up a LocationService whose listener ignores results, plus
 * a DownThread on the application context. Clients bind to get a MsgBinder and call getService to
 * reach the public methods. It offers two download paths. One is its own queue, which fetches URLs
 * one by one and toasts and media-scans each file, with no progress or completion callback. The
 * other is an overload that forwards a batch with a listener to DownThread.
 */
package com.oblenia.best.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.model.BdAddress;
import com.oblenia.best.util.DownPicUtil;

import java.io.File;
import java.util.ArrayList;

/** 应用主服务 */
public class MainService extends Service {

	/**
	 * Pending URLs; the head is the one currently being fetched.
	 */
	private ArrayList<String> downloadList = new ArrayList<String>();
	/**
	 * Stays at 0 or 1 and gates downloadFiles, so only one download from this queue runs at a
	 * time.
	 */
	private int downloadcount = 0;

	/** 应用对象 */
	private JPApplication application;
	/** 下载类 */
	private DownThread mDownThread;
	/** 百度定位核心类 */
	private LocationClient mLocClient;
	/** 百度定位组件扩展类 */
	private LocationService locationService;
	/** 百度定位监听器 */
	private LocationService.LocationListener mLocationListener;

	/** 服务启动Intent */
	private Intent intent;

	@Override
	public void onCreate() {
		super.onCreate();
		application = (JPApplication) getApplication();
		// Must run after application is assigned, because LocationService receives it.
		initLocationParam();
		mDownThread = new DownThread(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder whose only job is to expose this service instance.
		return new MsgBinder();
	}

	/** -----内部类----- */
	public class MsgBinder extends Binder {
		public MainService getService() {
			return MainService.this;
		}
	}

	/** 初始化百度定位参数 */
	private void initLocationParam() {
		locationService = new LocationService(getApplicationContext(),
				application);
		// Location results reach this listener but are discarded.
		mLocationListener = new LocationService.LocationListener() {

			@Override
			public void onLocationSuccess(BdAddress bdAddr) {
			}
		};
		locationService.setmLocationListener(mLocationListener);
	}

	/** 初始化百度定位 */
	public void initLocation() {
		// onCreate only configures location; locating begins only when a client calls this method.
		if (locationService != null) {
			locationService.initLocation();
		}
	}

	/** 提示 */
	private void toast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/** 下载回调函数 */
	private DownPicUtil.DownFinishListener downFinishListener = new DownPicUtil.DownFinishListener() {

		@Override
		public void getDownPath(final String file) {
			toast("图片下载成功" + file);
			String[] paths = { file };
			String[] mines = { "image/jpeg" };
			MediaScannerConnection.scanFile(getApplicationContext(), paths,
					mines, null);
			getApplicationContext().sendBroadcast(
					new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.fromFile(new File(file))));
			// Frees the slot and drops the finished head. downloadFiles then starts the next
			// queued URL, so the queue drains without any further caller action.
			downloadcount--;
			downloadList.remove(0);

			downloadFiles();
		}
	};

	private void downloadFiles() {
		// 有等待下载的文件且当前没有正在下载的文件，则开始下载
		if (downloadList.size() > 0 && downloadcount <= 0) {
			// Passes the application object rather than this service as the context.
			DownPicUtil.downPic(application, downloadList.get(0),
					downFinishListener, "image");
			downloadcount++;
		}
	}

	public void addDownloadList(String[] files) {
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				downloadList.add(files[i]);
			}
		}
		// Runs even with null or empty input. With nothing queued, or with a download already in
		// flight, it does nothing, and the new URLs wait for the callback chain.
		downloadFiles();
	}
	
	public void addDownloadList(String[] files,
			DownThread.DownLoadListener mDownLoadListener) {
		// Goes through DownThread's batch state, separate from this service's own queue, so the
		// two paths can download at the same time.
		mDownThread.addDownloadList(files, mDownLoadListener);
	}
}
