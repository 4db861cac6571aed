/*
 * Static helpers shared across the app: one cached FinalDb, an HTTP client with a fixed timeout,
 * response decoding, a device id, file deletion, a WebView cache switch and two URL rewrites. Only
 * getLocalDb keeps state. It holds the database together with the context it was built for,
 * guarded by synchronized.
 */
package com.neusoft.bjd.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;
import com.neusoft.bjd.news.common.Constant;

import java.io.File;
import java.nio.charset.Charset;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.bitmap.KJBitmap;

/**
 * 共通处理
 */
public class CommonUtil {

	/** 本地数据库名 */
	private static final String DB_NAME = "news.db";

	/** 设备ID(无ANDROID_ID时生成)的保存键 */
	private static final String KEY_MACHINE_ID = "machine_id";

	/**
	 * Kept alongside localDbContext. A different application context causes the database object to
	 * be created again.
	 */
	private static FinalDb localDb;

	private static Context localDbContext;

	/**
	 * 应用共用的本地数据库
	 */
	public static synchronized FinalDb getLocalDb(Context context) {
		// Using the application context means callers passing different Activities share one
		// database object.
		Context appContext = context.getApplicationContext();
		if (localDb == null || localDbContext != appContext) {
			localDb = FinalDb.create(appContext, DB_NAME);
			localDbContext = appContext;
		}
		return localDb;
	}

	/**
	 * 异步HTTP客户端(超时为Constant.TIMEOUT秒)
	 */
	public static AsyncHttpClient makeHttpClient() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Constant.TIMEOUT is in seconds and setTimeout takes milliseconds, so 30 becomes 30000.
		client.setTimeout(Constant.TIMEOUT * 1000);
		return client;
	}

	/**
	 * 响应转为JSONObject，不是JSON对象时返回null
	 */
	public static Object parseJsonResponse(byte[] response) {
		// A null response gives null. Text that is not a JSON object, such as a JSON array, also
		// gives null. Despite the Object return type, the result is always a JSONObject or null.
		String str = getResponseString(response);
		if (str == null) {
			return null;
		}
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 响应转为字符串(UTF-8)
	 */
	public static String getResponseString(byte[] response) {
		return response == null ? null : new String(response,
				Charset.forName(Constant.DEFAULT_CHARSET));
	}

	/**
	 * 设备ID：ANDROID_ID，取不到时用保存的UUID
	 */
	public static String getMachineId(Context context) {
		// If ANDROID_ID is null or empty, a UUID stored in the default preferences is used
		// instead. It is created on the first such call and reused afterwards.
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (StringUtils.isEmpty(id)) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			id = prefs.getString(KEY_MACHINE_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				// commit writes synchronously, so an immediate second call reads the same id and
				// does not create another.
				prefs.edit().putString(KEY_MACHINE_ID, id).commit();
			}
		}
		return id;
	}

	/**
	 * 删除文件或整个文件夹
	 */
	public static void deleteFile(String path) {
		// deleteQuietly removes directories recursively and does not throw for a missing path or a
		// failed delete.
		FileUtils.deleteQuietly(new File(path));
	}

	/**
	 * WebView缓存的开关
	 */
	public static void enableWebViewCache(WebView webView, boolean enable) {
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(enable ? WebSettings.LOAD_DEFAULT
				: WebSettings.LOAD_NO_CACHE);
		// DOM storage is switched together with the cache mode, so disabling the cache also turns
		// DOM storage off.
		settings.setDomStorageEnabled(enable);
	}

	public static KJBitmap makeKJBitmap(Context context) {
		// The context argument is not used. A new KJBitmap comes from create().
		return KJBitmap.create();
	}

	/**
	 * 缩略图URL：最后一段的扩展名前加"_s"(.../p1.png -> .../p1_s.png)
	 */
	public static String getImageUrlExt(String picUrl) {
		// "a/b.c/p1" has its last dot before the last slash, so "_s" is appended: "a/b.c/p1_s".
		// With no dot and no slash, both indexes are -1 and the same branch applies.
		int dot = picUrl.lastIndexOf('.');
		if (dot <= picUrl.lastIndexOf('/')) {
			return picUrl + "_s";
		}
		return picUrl.substring(0, dot) + "_s" + picUrl.substring(dot);
	}

	/**
	 * URL后面加参数(用"?"或"&"连接)
	 */
	public static String addTerminalType(String terminalParam, String url) {
		// "list" with "t=1" becomes "list?t=1", and "list?a=1" becomes "list?a=1&t=1". The
		// parameter is appended as given, without encoding.
		return url + (url.contains("?") ? "&" : "?") + terminalParam;
	}
}
