// Stands in for zuo.biao.library.util.TimeUtil (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.util;

public class TimeUtil {
	/**@return 当前时间戳（自1970-01-01 UTC起的秒数）文本*/
	public static String getTS() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
