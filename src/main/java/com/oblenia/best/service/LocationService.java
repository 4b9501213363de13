/*
 * Wraps a Baidu LocationClient whose listener writes each fix's city into the BdAddress held by
 * JPApplication. It then passes that same object to the optional listener. Nothing arrives until
 * initLocation starts the client.
 */
package com.oblenia.best.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.model.BdAddress;

/** 定位：定位成功后把地址存入JPApplication并通知监听 */
public class LocationService {

	private LocationClient mLocClient;
	private JPApplication application;
	private LocationListener mLocationListener;

	public LocationService(Context context, JPApplication application) {
		this.application = application;
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(new BDAbstractLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Fixes without a city are ignored, so the stored city is never overwritten with
				// null.
				if (location.getCity() == null) {
					return;
				}
				BdAddress address = LocationService.this.application.getAddress();
				address.setRegCity(location.getCity());
				if (mLocationListener != null) {
					mLocationListener.onLocationSuccess(address);
				}
			}
		});
	}

	/**
	 * May be set before or after starting; only fixes received while a listener is set are
	 * reported.
	 */
	public void setmLocationListener(LocationListener mLocationListener) {
		this.mLocationListener = mLocationListener;
	}

	/** 开始定位 */
	public void initLocation() {
		mLocClient.start();
	}

	public interface LocationListener {
		void onLocationSuccess(BdAddress bdAddr);
	}
}
