// Stands in for zuo.biao.library.util.Log (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.util;

/**日志，交给android.util.Log*/
public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, "" + msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, "" + msg);
	}
}
