// Stands in for zuo.biao.library.util.DataKeeper (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.util;

import android.os.Environment;

import java.io.File;

/**数据存放位置*/
public class DataKeeper {
	/**图片文件夹（不以/结尾），类加载时建立*/
	public static final String imagePath;

	static {
		File dir = new File(Environment.getExternalStorageDirectory(), "best/image");
		dir.mkdirs();
		imagePath = dir.getAbsolutePath();
	}
}
