/*
 * Keeps process-wide state in one lazily created instance: an in-memory map that passes objects
 * between callers under the string keys declared here, plus a device token. putObject stores or
 * replaces a value, and getObject returns it and removes it, so each stored value can be read
 * once. Nothing is persisted, so the map starts empty again in a new process.
 */
package com.neusoft.bjd.news.helper;

import java.util.HashMap;
import java.util.Map;

public class AppHelper {
	public static final String KEY_MAIN_INDEX = "main_index";
	public static final String KEY_MAIN_STATE = "main_state";
	/** 栏目状态key */
	public static final String KEY_BLOCK_A_STATE = "block_a_state";
	public static final String KEY_BLOCK_B_STATE = "block_b_state";
	public static final String KEY_BLOCK_C_STATE = "block_c_state";
	public static final String KEY_BLOCK_D_STATE = "block_d_state";
	public static final String KEY_BLOCK_E_STATE = "block_e_state";
	public static final String KEY_BLOCK_F_STATE = "block_f_state";
	public static final String KEY_BLOCK_G_STATE = "block_g_state";
	/** 栏目列表key */
	public static final String KEY_BLOCK_A_COLUMN_STATE = "block_a_column";
	public static final String KEY_BLOCK_C_COLUMN_STATE = "block_c_column";
	public static final String KEY_BLOCK_D_COLUMN_STATE = "block_d_column";
	public static final String KEY_BLOCK_E_COLUMN_STATE = "block_e_column";
	public static final String KEY_BLOCK_F_COLUMN_STATE = "block_f_column";
	public static final String KEY_BLOCK_G_COLUMN_STATE = "block_g_column";
	/** 天气缓存key */
	public static final String KEY_BLOCK_WEATHER = "block_weather";
	/** 100门问题列表缓存key */
	public static final String KEY_BLOCK_HELP_LIST = "key_block_help_list";
	/** 百姓问政标题key */
	public static final String KEY_BLOCK_ORG_TITLE = "block_org_title";
	/** 百姓问政列表key */
	public static final String KEY_BLOCK_ORG_LIST = "block_org_list";
	/** D3页面列表更新到那一个版本 */
	public static final String KEY_BLOCK_D_NEWS_INDEX = "block_d_news_index";
	/** E4页面列表更新到那一个版本 */
	public static final String KEY_BLOCK_E_NEWS_INDEX = "block_e_news_index";
	/** F5页面列表更新到那一个版本 */
	public static final String KEY_BLOCK_F_NEWS_INDEX = "block_f_news_index";
	/** G6页面列表更新到那一个版本 */
	public static final String KEY_BLOCK_G_NEWS_INDEX = "block_g_news_index";
	/** 保存数字版模式 */
	public static final String KEY_DIGITAL_PAPER_MODE = "digital_paper_mode";
	/** 保存数字版列表 */
	public static final String KEY_DIGITAL_PAPER_LIST = "digital_paper_list";
	/** 保存数字版列表当前日期 */
	public static final String KEY_DIGITAL_PAPER_DATE = "digital_paper_date";
	/** 对应当前报纸的页码 */
	public static final String KEY_DIGITAL_PAPER_PAGE = "digital_paper_page";

	/** 单例对象 */
	private static AppHelper instance;
	/**
	 * Keys are compared by String equality; a second putObject under the same key overwrites the
	 * first, and HashMap accepts a null key.
	 */
	private final Map<String, Object> map = new HashMap<String, Object>();
	/** 友盟message */
	private String deviceToken;

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the private
	 * constructor keeps other code from making another.
	 */
	public static AppHelper getInstance() {
		if (null == instance) {
			instance = new AppHelper();
		}

		return instance;
	}

	private AppHelper() {

	}

	public void putObject(String key, Object object) {
		map.put(key, object);
	}

	/**
	 * 取出对象并从缓存中移除
	 */
	public Object getObject(String key) {
		// Example: after putObject(k, x), the first getObject(k) gives x and a second gives null,
		// as does a key that was never stored.
		Object object = map.get(key);
		map.remove(key);
		return object;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
