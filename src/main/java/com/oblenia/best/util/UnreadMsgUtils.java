package com.oblenia.best.util;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblenia.best.view.MsgView;

/**
 * 未读消息提示（小红点）工具类
 */
public class UnreadMsgUtils {

	/**
	 * 显示未读消息
	 * @param msgView
	 * @param num
	 */
	public static void show(MsgView msgView, int num) {
		if (msgView == null) {
			return;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
		DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
		msgView.setVisibility(View.VISIBLE);
		if (num <= 0) {//数量小于等于0时显示小红点（5dp）
			msgView.setStrokeWidth(0);
			msgView.setText("");
			lp.width =(int) (5 * dm.density); 
			lp.height =(int) (5 * dm.density); 
			msgView.setLayoutParams(lp);
		} else {//数量大于0
			lp.height =(int) (18 * dm.density); 
			if (num > 0 && num < 10) {//控制宽度，根据dp设置，density换算
				lp.width = (int) (18 * dm.density); 
				msgView.setPadding(0, 0, 0, 0);
				msgView.setText(num+"");
			} else if (num > 9 && num < 100) {//根据字数设置，设置显示数量
				lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
				msgView.setText(num+"");
			} else {//超过99时显示（99+）
				lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
				msgView.setText("99+");
			}
			msgView.setLayoutParams(lp);
		}
	}
	
	/**
	 * 设置提示大小
	 * @param msgView
	 * @param size
	 */
	public static void setSize(MsgView msgView,int size) {
		if (msgView == null) {
			return;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
		lp.width = size;
		lp.height = size;
		msgView.setLayoutParams(lp);
	}
}
