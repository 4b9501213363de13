// Stands in for zuo.biao.library.util.StringUtils (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.util;

public class StringUtils {
	/**@return s为null或只含空白*/
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
