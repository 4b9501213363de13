// Stands in for zuo.biao.library.base.BaseActivity (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * 基础Activity：context、inflater、标题tvBaseTitle、进度框、Toast、横向滑动监听。
 * 子类在onCreate里setContentView后调用initView、initData、initEvent。
 */
public abstract class BaseActivity extends FragmentActivity {

	/**本Activity*/
	protected BaseActivity context = this;
	protected LayoutInflater inflater;
	/**布局中id为tvBaseTitle的标题，没有时为null*/
	protected TextView tvBaseTitle;
	/**finish时的退出动画，0为默认*/
	protected int exitAnim = 0;
	/**没有OnBottomDragListener时，从左往右滑动是否关闭界面*/
	protected boolean canScrollClose = false;

	private OnBottomDragListener onBottomDragListener;
	private GestureDetector gestureDetector;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		int id = getResources().getIdentifier("tvBaseTitle", "id", getPackageName());
		View v = id == 0 ? null : findViewById(id);
		tvBaseTitle = v instanceof TextView ? (TextView) v : null;
	}

	/**@param listener 横向滑动时收到onDragBottom(rightToLeft)*/
	public void setContentView(int layoutResID, OnBottomDragListener listener) {
		setContentView(layoutResID);
		onBottomDragListener = listener;
	}

	public void initView() {
	}

	public void initData() {
	}

	public void initEvent() {
	}

	/**@return 本Activity*/
	public abstract Activity getActivity();

	/**是否可以滑动关闭或收到横向滑动*/
	protected boolean enableSliding() {
		return true;
	}

	/**找到View并设置点击监听*/
	public <V extends View> V findViewById(int id, View.OnClickListener listener) {
		V v = findViewById(id);
		if (v != null) {
			v.setOnClickListener(listener);
		}
		return v;
	}

	public void toActivity(Intent intent) {
		if (intent != null) {
			startActivity(intent);
		}
	}

	public void showShortToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "" + text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showProgressDialog(int stringResId) {
		showProgressDialog(getString(stringResId));
	}

	public void showProgressDialog(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(context);
					progressDialog.setCanceledOnTouchOutside(false);
				}
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		});
	}

	public void dismissProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**显示或隐藏状态栏*/
	public void setStatusBar(boolean show) {
		if (show) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**返回按钮（布局android:onClick）*/
	public void onReturnClick(View v) {
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					return onSideFling(e1, e2, velocityX);
				}
			});
		}
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private boolean onSideFling(MotionEvent e1, MotionEvent e2, float velocityX) {
		if (e1 == null || e2 == null || !enableSliding()) {
			return false;
		}
		float dx = e2.getRawX() - e1.getRawX();
		float dy = e2.getRawY() - e1.getRawY();
		float minDistance = 60 * getResources().getDisplayMetrics().density;
		if (Math.abs(dx) < minDistance || Math.abs(dx) < 2 * Math.abs(dy) || dx * velocityX < 0) {
			return false;
		}
		boolean rightToLeft = dx < 0;
		if (onBottomDragListener != null) {
			onBottomDragListener.onDragBottom(rightToLeft);
			return true;
		}
		if (canScrollClose && !rightToLeft) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		if (exitAnim != 0) {
			overridePendingTransition(0, exitAnim);
		}
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		super.onDestroy();
	}
}
