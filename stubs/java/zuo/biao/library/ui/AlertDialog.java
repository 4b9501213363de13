// Stands in for zuo.biao.library.ui.AlertDialog (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**带确定（和取消）按钮的提示框，按钮结果交给OnDialogButtonClickListener*/
public class AlertDialog {

	public interface OnDialogButtonClickListener {
		void onDialogButtonClick(int requestCode, boolean isPositive);
	}

	private final Context context;
	private final String title;
	private final String message;
	private final boolean showNegativeButton;
	private final int requestCode;
	private final OnDialogButtonClickListener listener;

	public AlertDialog(Context context, String title, String message, boolean showNegativeButton,
			int requestCode, OnDialogButtonClickListener listener) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.showNegativeButton = showNegativeButton;
		this.requestCode = requestCode;
		this.listener = listener;
	}

	/**显示；在非主线程（如JavaScript接口）调用时转到主线程显示*/
	public void show() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showNow();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showNow();
				}
			});
		}
	}

	private void showNow() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onDialogButtonClick(requestCode, true);
						}
					}
				});
		if (showNegativeButton) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onDialogButtonClick(requestCode, false);
					}
				}
			});
		}
		builder.show();
	}
}
