package com.oblenia.best.util;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * json解析工具类
 */
public class JsonUtils {

	private static Gson gson = new Gson();

	private JsonUtils() {
	}

	/**
	 * 得到json字符串
	 * @param result
	 * @return
	 */
	public static String toJson(Object result) {
		if (result == null) {
			return gson.toJson(JsonNull.INSTANCE);
		}
		try {
			return gson.toJson(result);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 指定class方式返回json对象
	 * @param json
	 * @param typeOfT
	 * @return
	 */
	public static <T> Object fromJson(String json, Class<T> typeOfT) {
		try {
			return gson.fromJson(json, (Type) typeOfT);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 指定type方式返回json对象
	 * @param json
	 * @param typeOfT
	 * @return
	 */
	public static Object fromJson(String json, Type typeOfT) {
		try {
			return gson.fromJson(json, typeOfT);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据键值对获取json数据
	 * @param jsonStr
	 * @param key
	 * @return
	 */
	public static String getValue(String jsonStr,String key){
		String result = null;
		try {
			JSONObject pro = new JSONObject(jsonStr);
			result = pro.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	//获取列表JSON
	public static String getListValue(String jsonStr) {
		String result = null;
		try {
			JSONObject pro = new JSONObject(jsonStr);
			result = pro.getString("list");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	//获取Value值，Double类型
	public static Double getDoubleValue(String jsonStr,String key) {
		Double result = null;
		try {
			JSONObject pro = new JSONObject(jsonStr);
			result = pro.getDouble(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	//获取Value值，int类型
	public static int getIntValue(String jsonStr,String key) {
		int result = 0;
		try {
			JSONObject pro = new JSONObject(jsonStr);
			result = pro.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
