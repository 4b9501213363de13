// Stands in for zuo.biao.library.util.SettingUtil (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.util;

import android.content.Context;

/**应用设置*/
public class SettingUtil {
	private static final String SETTING = "SETTING";
	private static final String KEY_SERVER_ADDRESS = "KEY_SERVER_ADDRESS";
	private static final String DEFAULT_SERVER_ADDRESS = "http://data.example/";

	/**@return 设置中保存的服务器地址，没有时为默认地址*/
	public static String getCurrentServerAddress(Context context) {
		if (context == null) {
			return DEFAULT_SERVER_ADDRESS;
		}
		return context.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
				.getString(KEY_SERVER_ADDRESS, DEFAULT_SERVER_ADDRESS);
	}
}
