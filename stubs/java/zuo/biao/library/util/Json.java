// Stands in for zuo.biao.library.util.Json (the app used a modified copy of that library; this replacement is written from the app's callers). Uses Gson, so @SerializedName holds.
package zuo.biao.library.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**JSON解析与生成*/
public class Json {
	private static final Gson GSON = new Gson();

	/**@return json数组解析成的列表；json不是JSON数组（如null、"null"、错误文本）时为null*/
	public static <T> List<T> parseArray(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			JsonElement element = JsonParser.parseString(json);
			if (!element.isJsonArray()) {
				return null;
			}
			return GSON.fromJson(element, TypeToken.getParameterized(List.class, clazz).getType());
		} catch (RuntimeException e) {
			Log.e("Json", "parseArray  catch " + e);
			return null;
		}
	}

	public static String toJSONString(Object obj) {
		return GSON.toJson(obj);
	}
}
