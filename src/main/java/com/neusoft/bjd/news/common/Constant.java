/*
 * Gathers app-wide settings that other classes read directly: the server base address and the
 * log-upload path built from it, parameter and preference key names, paging defaults, type codes,
 * cache folder and file-name pieces, and a table from weather code strings to drawable ids. Only
 * REQ_LOG_UPLOAD and WEATHER_IMAGE are assembled, both once when the class is initialized.
 */
package com.neusoft.bjd.news.common;

import com.neusoft.bjd.news.R;

import java.util.HashMap;

/**
 * @ClassName: Constant
 * @Description: 静态变量定义
 * 
 */
public class Constant {
	/**
	 * Taken from the news.server.url system property when it is set, otherwise the built-in
	 * default; the field is not final, so it can be reassigned at run time.
	 */
	public static String SERVER_URL = System.getProperty("news.server.url", "http://api.news.example/publish/Handler");

	/**
	 * Concatenated once during class initialization, so it keeps the SERVER_URL value of that
	 * moment; reassigning SERVER_URL later does not change this path.
	 */
	public static final String REQ_LOG_UPLOAD = SERVER_URL
			+ "/APIPadErrorLog.ashx";// 上送日志请求

	public static String ACTION_LOGIN_SUCCESS = "action_login_success";

	// 共通
	public static String KEY_CODE = "code";
	public static String KEY_MSG = "msg";

	// 登录
	public static String KEY_PREFERENCE_USER = "userName";
	public static String KEY_PREFERENCE_PASSWORD = "userPassword";
	public static String KEY_UDID = "udid";
	public static String KEY_USERID = "userId";
	public static String KEY_PASSWORD = "password";

	// 事件接口参数
	public static String KEY_STARTRECORD = "startRecord";
	public static String KEY_LEN = "len";
	public static String KEY_CID = "cid";

	// 专题接口参数
	public static String KEY_SPECIAL_ID = "specialId";

	// 超时时间
	public static Integer TIMEOUT = 20;

	public static final String LOAD_ERROR_HTML = "file:///android_asset/error.html";

	// 默认语言编码
	public final static String DEFAULT_CHARSET = "UTF-8";
	/**
	 * These defaults match the DAOs' 1-based paging, which subtracts one for the SQL OFFSET: start
	 * 1 with length 10 gives LIMIT 10 OFFSET 0, the first ten rows, and start 11 gives OFFSET 10.
	 */
	public static final int DEFAULT_PAGE_LEN = 10;
	public static final int DEFAULT_START_RECORD = 1;

	public static final int NEWS_TYPE_NEWS = 1;
	public static final int NEWS_TYPE_SPECIAL = 2;
	public static final int NEWS_TYPE_VIDEO = 3;
	public static final int NEWS_TYPE_IMAGE = 4;

	// 本地cache目录名称
	public static final String HOME_DIR = "/NewsCache";
	/**
	 * Each directory name begins with a slash so it can be appended directly to a parent path
	 * string.
	 */
	public static final String OFFLINE_DIR = "/offline";
	public static final String IMG_DIR = "/img";
	public static final String DB_DIR = "/db";
	public static final String LOG_DIR = "/log";

	// 文件名称定义
	public static final String ICON_PREFIX = "icon_";
	public static final String PDF_PREFIX = "pdf_";
	public static final String CAPTURE_PREFIX = "capture_";
	public static final String OTHER_PREFIX = "offline_";

	// 临时文件
	public static final String TEMP_EXTENSION = ".tmp";

	// 分类持久化存储文件名称
	public static final String CATEGORY_FILE = "category.dat";

	// 新闻数据传递的键值
	public static final String BUNDLE_VALUE_NEWS = "NewsEntity";
	// 帮助文档传递的键值
	public static final String BUNDLE_VALUE_HELP = "HelpEntity";

	public static final String KEY_DATE = "date";

	// 版本号
	public static final String VERSION_CODE = "version_code";

	// 系统配置定义
	public static final String SETTING_HOME = "http://home.news.example";

	// 系统配置定义
	public static final String SETTING_WEIBO = "http://weibo.com/u/0000000000";

	public static final String WEBVIEW_DB = "webview.db";
	public static final String WEBVIEW_CACHE_DB = "webviewCache.db";

	// 天气代码与图标资源的对应
	public static HashMap<String, Integer> WEATHER_IMAGE = new HashMap<String, Integer>() {
		{
			// Filled by the instance initializer of an anonymous HashMap subclass, which runs once
			// when the class initializes; the map stays mutable, and get returns null for a code
			// with no entry.
			put("d0", R.drawable.d0);
			put("d1", R.drawable.d1);
			put("d2", R.drawable.d2);
			put("d3", R.drawable.d3);
			put("d4", R.drawable.d4);
			put("d5", R.drawable.d5);
			put("d6", R.drawable.d6);
			put("d7", R.drawable.d7);
			put("d8", R.drawable.d8);
			put("d9", R.drawable.d9);
			put("d10", R.drawable.d10);
			put("d11", R.drawable.d11);
			put("d12", R.drawable.d12);
			put("d13", R.drawable.d13);
			put("d14", R.drawable.d14);
			put("d15", R.drawable.d15);
			put("d16", R.drawable.d16);
			put("d17", R.drawable.d17);
			put("d18", R.drawable.d18);
			put("d19", R.drawable.d19);
			put("d20", R.drawable.d20);
			put("d21", R.drawable.d21);
			put("d22", R.drawable.d22);
			put("d23", R.drawable.d23);
			put("d24", R.drawable.d24);
			put("d25", R.drawable.d25);
			put("d26", R.drawable.d26);
			put("d27", R.drawable.d27);
			put("d28", R.drawable.d28);
			put("d29", R.drawable.d29);
			put("d30", R.drawable.d30);
			put("d31", R.drawable.d31);
			// Numbers 32 through 52 have no entry here or in the matching n list, so codes in that
			// gap find no drawable.
			put("d53", R.drawable.d53);
			put("n0", R.drawable.n0);
			put("n1", R.drawable.n1);
			put("n2", R.drawable.n2);
			put("n3", R.drawable.n3);
			put("n4", R.drawable.n4);
			put("n5", R.drawable.n5);
			put("n6", R.drawable.n6);
			put("n7", R.drawable.n7);
			put("n8", R.drawable.n8);
			put("n9", R.drawable.n9);
			put("n10", R.drawable.n10);
			put("n11", R.drawable.n11);
			put("n12", R.drawable.n12);
			put("n13", R.drawable.n13);
			put("n14", R.drawable.n14);
			put("n15", R.drawable.n15);
			put("n16", R.drawable.n16);
			put("n17", R.drawable.n17);
			put("n18", R.drawable.n18);
			put("n19", R.drawable.n19);
			put("n20", R.drawable.n20);
			put("n21", R.drawable.n21);
			put("n22", R.drawable.n22);
			put("n23", R.drawable.n23);
			put("n24", R.drawable.n24);
			put("n25", R.drawable.n25);
			put("n26", R.drawable.n26);
			put("n27", R.drawable.n27);
			put("n28", R.drawable.n28);
			put("n29", R.drawable.n29);
			put("n30", R.drawable.n30);
			put("n31", R.drawable.n31);
			put("n53", R.drawable.n53);
		}
	};
}
