// Stands in for zuo.biao.library.util.StringUtil (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.util;

/**字符串工具*/
public class StringUtil {

	/**@return obj不为null且（trim后）不为空*/
	public static boolean isNotEmpty(Object obj, boolean trim) {
		if (obj == null) {
			return false;
		}
		String s = obj.toString();
		return (trim ? s.trim() : s).length() > 0;
	}

	/**@return 去掉首尾空白的字符串，null时为""*/
	public static String getTrimedString(String s) {
		return s == null ? "" : s.trim();
	}

	/**@return 非null的字符串，null时为""*/
	public static String getNoBlankString(String s) {
		return s == null ? "" : s;
	}

	/**@return 可打开的链接：没有协议的加上 http:// */
	public static String getCorrectUrl(String url) {
		url = getTrimedString(url);
		if (url.length() > 0 && !url.contains("://")) {
			url = "http://" + url;
		}
		return url;
	}
}
