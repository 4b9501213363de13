// Stands in for zuo.biao.library.util.MD5Util (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**MD5摘要（UTF-8文本）：MD5()给大写十六进制，md5()给小写十六进制*/
public class MD5Util {

	/**@return 32位大写十六进制，如 "E10ADC3949BA59ABBE56E057F20F883E"*/
	public static String MD5(String s) {
		return md5(s).toUpperCase();
	}

	/**@return 32位小写十六进制，如 "e10adc3949ba59abbe56e057f20f883e"*/
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(("" + s).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
