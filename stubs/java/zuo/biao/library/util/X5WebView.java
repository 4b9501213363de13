// Stands in for zuo.biao.library.util.X5WebView (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.util;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**X5 WebView，页面滚动时通知OnScrollChangedCallback*/
public class X5WebView extends WebView {

	public interface OnScrollChangedCallback {
		void onScroll(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedCallback onScrollChangedCallback;

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		this.onScrollChangedCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedCallback != null) {
			onScrollChangedCallback.onScroll(l, t, oldl, oldt);
		}
	}
}
