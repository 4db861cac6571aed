/*
 * Builds cache paths by appending constants to the app's files directory. mkdirs runs on every
 * call, so the directory exists whenever it can be created. The path is returned whatever mkdirs
 * reports, so a failure only shows when a file is used later. Each subdirectory goes through
 * getHomeDir, so the home directory is created first.
 */
package com.neusoft.bjd.news.util;

import android.content.Context;

import com.neusoft.bjd.news.common.Constant;

import java.io.File;

/**
 * 本地缓存目录(路径末尾不带"/"，不存在时创建)
 */
public class LocalCacheUtil {

	/**
	 * 缓存根目录
	 */
	public static String getHomeDir(Context context) {
		return makeDir(context.getFilesDir() + Constant.HOME_DIR);
	}

	/**
	 * 图片(下载文件)缓存目录
	 */
	public static String getCacheImgDir(Context context) {
		return makeDir(getHomeDir(context) + Constant.IMG_DIR);
	}

	/**
	 * 日志目录
	 */
	public static String getLogDir(Context context) {
		return makeDir(getHomeDir(context) + Constant.LOG_DIR);
	}

	private static String makeDir(String path) {
		new File(path).mkdirs();
		return path;
	}
}
