package com.oblenia.best.util;

import com.oblenia.best.application.JPApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.manager.HttpManager.OnHttpResponseListener;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.util.SettingUtil;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.StringUtils;

/**网络请求类，对URL参数进行拼接；
 *请求方式可修改为get/post等
 */
public class HttpRequest {
	//基础服务器地址数据获得成功	100  列表获得成功	110
	public final static int RESULT_GET_USER_SUCCEED = 100;
	public final static int RESULT_GET_USER_LIST_SUCCEED = 110;

	public final static int SEX_MAIL = 1;		//上传参数——性别：男
	public final static int SEX_FEMAIL = 2;		//上传参数——性别：女
	public final static int SEX_ALL = 3;		//上传参数——性别：全部
	public final static int USER_LIST_RANGE_ALL = 0;// 获取用户列表，可选范围：全部
	public final static int USER_LIST_RANGE_RECOMMEND = 1;// 获取用户列表，可选范围：仅推荐用户

	//基础服务器地址
	public final static String URL_BASE = SettingUtil.getCurrentServerAddress(JPApplication.getInstance());

	//数据传输时的键值
	public final static String KEY_AUTH_CODE = "authCode";
	public final static String KEY_CURRENT_USER_ID = "currentUserId";
	public final static String KEY_ID = "id";
	public final static String KEY_USER_ID = "userId";
	public final static String KEY_PHONE = "phone";
	public final static String KEY_PASSWORD = "password";
	public final static String KEY_NAME = "name";
	public final static String KEY_SEX = "sex";
	public final static String KEY_RANGE = "range";// 来自USER_LIST_RANGE_xxx
	public final static String KEY_PAGE_NUM = "pageNum";

	//仅添加键和值都非空的参数
	public static void addExistParameter(List<Parameter> parameters, String key, Object obj) {
		if (parameters == null) {
			parameters = new ArrayList<>();
		}
		if (StringUtil.isNotEmpty(key, true) && StringUtil.isNotEmpty(obj, true)) {
			parameters.add(new Parameter(key, obj));
		}
	}

	/**
	 * 获取页码pageNum中的用户列表
	 * @param rangeId 获取用户列表，可选范围：{@link #USER_LIST_RANGE_ALL}:全部;{@link #USER_LIST_RANGE_RECOMMEND}:仅推荐用户;
	 * @param pageNum
	 * @param requestCode
	 * @param onHttpResponseListener
	 */
	public static void getUserList(int rangeId, int pageNum, int requestCode, OnHttpResponseListener onHttpResponseListener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, KEY_CURRENT_USER_ID, JPApplication.getInstance().getCurrentUserId());
		addExistParameter(parameters, KEY_RANGE, rangeId);
		addExistParameter(parameters, KEY_PAGE_NUM, pageNum);
		HttpManager.getInstance().get(parameters, URL_BASE + "user/list", requestCode, onHttpResponseListener);
	}

	/**
	 * 获取USER
	 * @param userId 要获取的用户id，当为JPApplication.getInstance().getCurrentUserId()时为获取本人信息
	 * @param requestCode
	 * @param onHttpResponseListener
	 */
	public static void getUser(long userId, int requestCode, OnHttpResponseListener onHttpResponseListener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, KEY_CURRENT_USER_ID, JPApplication.getInstance().getCurrentUserId());
		addExistParameter(parameters, KEY_USER_ID, userId);
		HttpManager.getInstance().get(parameters, URL_BASE + "user/information", requestCode, onHttpResponseListener);
	}

	private static final String URL_BASE_INIT=System.getProperty("best.server", "http://data.example/DataAPP.ashx");
	//链接是否本服务器（URL_BASE_INIT 的主机）的网页：只有它们拿登录参数、在带 Android 接口的网页里打开
	public static boolean isServerUrl(String url) {
		String host = android.net.Uri.parse(URL_BASE_INIT).getHost();
		return url != null && host != null && host.equalsIgnoreCase(android.net.Uri.parse(url).getHost());
	}
	//请求初始化数据
	public static void getInitList(int requestCode, OnHttpResponseListener onHttpResponseListener,
								   String uid,String pwd,String ts,String Version,String Resolution) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "Action", "INIT");
		addExistParameter(parameters, "uid", uid);
		addExistParameter(parameters, "pwd", pwd);
		addExistParameter(parameters, "ts", ts);
		addExistParameter(parameters, "Version", Version);
		addExistParameter(parameters, "Resolution", Resolution);
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	//请求菜单
	public static void getMenuList(int requestCode, OnHttpResponseListener onHttpResponseListener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "GET_MENU");
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	//请求库的分类
	public static void getLibClassList(int requestCode, OnHttpResponseListener onHttpResponseListener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "GET_LIB_CLASS_ALL");
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	//请求库的分类
	public static void getLibClassList2(int requestCode, OnHttpResponseListener onHttpResponseListener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "GET_LIB_CLASS_ALL");
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	//请求扩展产品信息
	public static void getProInfo(int requestCode, OnHttpResponseListener onHttpResponseListener,
					   String uid,String pwd,String ts,String mGoodId,String TemplateId) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "GET_GOODS_MATE_PAGE");
		addExistParameter(parameters, "uid", uid);
		addExistParameter(parameters, "pwd", pwd);
		addExistParameter(parameters, "ts", ts);
		addExistParameter(parameters, "GoodsID", mGoodId);
		addExistParameter(parameters, "TemplateID", TemplateId);
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	//请求海报数据
	public static void getCodeInfo(int requestCode, OnHttpResponseListener onHttpResponseListener, String uid
			, String pwd, String ts, String mGoodsId) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "GET_GOODS_POSTER");
		addExistParameter(parameters, "uid", uid);
		addExistParameter(parameters, "pwd", pwd);
		addExistParameter(parameters, "ts", ts);
		addExistParameter(parameters, "GoodsID", mGoodsId);
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	//上传海报
	public static void getCodeInfo(int requestCode, OnHttpResponseListener onHttpResponseListener, Map<String, Object> params,String file) {
		HttpManager.getInstance().postImage(URL_BASE_INIT, params, file, requestCode, onHttpResponseListener);
	}
	//获取模板代码
	public static void getTemplateInfo(int requestCode, OnHttpResponseListener onHttpResponseListener,
													 String uid,String pwd,String ts,String mTemplateId) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "GET_GOODS_TEMPLATE");
		addExistParameter(parameters, "uid", uid);
		addExistParameter(parameters, "pwd", pwd);
		addExistParameter(parameters, "ts", ts);
		addExistParameter(parameters, "TemplateID", mTemplateId);
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	//获取知识列表，key非空时按关键字查询，否则按分类查询
	public static void getCircleList(int requestCode, String ClassID
			, String key, int page,String uid,String pwd,String ts
			, OnHttpResponseListener onHttpResponseListener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "GET_LIB_CLASS_A");
		if (StringUtils.isBlank(key)) {
			addExistParameter(parameters, "ClassID", ClassID);
		}else {
			addExistParameter(parameters, "key", key);
		}
		addExistParameter(parameters, "page", page);
		addExistParameter(parameters, "uid", uid);
		addExistParameter(parameters, "pwd", pwd);
		addExistParameter(parameters, "ts", ts);
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	//获取知识列表
	public static void getCircleListV2(int requestCode, String ClassID
			, String key, int page,String uid,String pwd,String ts
			, OnHttpResponseListener onHttpResponseListener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "GET_LIB_CLASS_A");
		if (StringUtils.isBlank(key)) {
			addExistParameter(parameters, "ClassID", ClassID);
		}else {
			addExistParameter(parameters, "key", key);
		}
		addExistParameter(parameters, "page", page);
		addExistParameter(parameters, "uid", uid);
		addExistParameter(parameters, "pwd", pwd);
		addExistParameter(parameters, "ts", ts);
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}

	//获取问答
	public static void getQaList(int requestCode, String ClassID, String key, int page, OnHttpResponseListener onHttpResponseListener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "GET_LIB_CLASS_B");
		if (StringUtils.isBlank(key)) {
			addExistParameter(parameters, "ClassID", ClassID);
		}else {
			addExistParameter(parameters, "key", key);
		}
		addExistParameter(parameters, "page", page);
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	//获取问答
	public static void getQaListV2(int requestCode, String ClassID, String key, int page, OnHttpResponseListener onHttpResponseListener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "GET_LIB_CLASS_B");
		if (StringUtils.isBlank(key)) {
			addExistParameter(parameters, "ClassID", ClassID);
		}else {
			addExistParameter(parameters, "key", key);
		}
		addExistParameter(parameters, "page", page);
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	//登录发送数据
	public static void login(int requestCode, OnHttpResponseListener onHttpResponseListener
			,String uid, String pwd, String ts) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "LOGIN");
		addExistParameter(parameters, "uid", uid);
		addExistParameter(parameters, "pwd", pwd);
		addExistParameter(parameters, "ts", ts);
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	//微信登录数据传递
	public static void wechatLogin(int requestCode, OnHttpResponseListener onHttpResponseListener
			, String UnionID, String NickName, String HeadUrl, String OpenID) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "Action", "LOGIN_WX");
		addExistParameter(parameters, "UnionID", UnionID);
		addExistParameter(parameters, "NickName", NickName);
		addExistParameter(parameters, "HeadUrl", HeadUrl);
		addExistParameter(parameters, "OpenID", OpenID);
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	//请求验证码
	public static void getPhoneCode(int requestCode, OnHttpResponseListener onHttpResponseListener
			, String Mobile) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "Action", "GET_LOGIN_VALIDCODE");
		addExistParameter(parameters, "Mobile", Mobile);
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	//验证码登录
	public static void loginCode(int requestCode, OnHttpResponseListener onHttpResponseListener
			,String Mobile,String ValidCode) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "Action", "LOGIN_MOBILE");
		addExistParameter(parameters, "Mobile", Mobile);
		addExistParameter(parameters, "ValidCode", ValidCode);
		HttpManager.getInstance().get(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	//获取微信支付信息
	public static void getWxPay(String base,String data, int requestCode, OnHttpResponseListener onHttpResponseListener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "PAY_WX");
		addExistParameter(parameters, "data", data);
		HttpManager.getInstance().get(parameters, base, requestCode, onHttpResponseListener);
	}

	/**
	 * 上传名片请求
	 * @param parameters
	 * @param paths
	 * @param requestCode
	 * @param onHttpResponseListener
	 */
	public static void uploadLine(Map<String, Object> parameters, List<String> paths,
										 int requestCode, OnHttpResponseListener onHttpResponseListener) {
		HttpManager.getInstance().postFiles(URL_BASE_INIT, parameters, paths, requestCode, onHttpResponseListener);
	}

	/**
	 * 名片历史请求
	 * @param requestCode
	 * @param uid
	 * @param pwd
	 * @param type
	 * @param key
	 * @param onHttpResponseListener
	 */
	public static void getLineLogs(int requestCode, String uid, String pwd, String type, String key,
										OnHttpResponseListener onHttpResponseListener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "LINE_FORWARD_LOG");
		addExistParameter(parameters, "uid", uid);
		addExistParameter(parameters, "pwd", pwd);
		addExistParameter(parameters, "Type", type);
		addExistParameter(parameters, "key", key);
		HttpManager.getInstance().post(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
	/**
	 * 名片历史请求
	 * @param requestCode
	 * @param uid
	 * @param pwd
	 * @param ts
	 * @param type
	 * @param key
	 * @param onHttpResponseListener
	 */
	public static void getNewLineLogs(int requestCode, String uid, String pwd, String ts, String type, String key,
								   OnHttpResponseListener onHttpResponseListener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "LINE_FORWARD_LOG");
		addExistParameter(parameters, "uid", uid);
		addExistParameter(parameters, "type", type);
		addExistParameter(parameters, "pwd", pwd);
		addExistParameter(parameters, "ts", ts);
		addExistParameter(parameters, "key", key);
		HttpManager.getInstance().post(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}

	/**
	 * 文章转发历史请求
	 * @param requestCode
	 * @param guid
	 * @param uid
	 * @param type
	 * @param key
	 * @param onHttpResponseListener
	 */
	public static void getArticleLogs(int requestCode, String guid, String uid, String type, String key,
										OnHttpResponseListener onHttpResponseListener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "ARTICLE_FORWARD_LOG");
		addExistParameter(parameters, "uid", uid);
		addExistParameter(parameters, "guid", guid);
		addExistParameter(parameters, "type", type);
		addExistParameter(parameters, "key", key);
		HttpManager.getInstance().post(parameters, URL_BASE_INIT, requestCode, onHttpResponseListener);
	}
}
