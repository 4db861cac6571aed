/*
 * Formats Dates into strings using three fixed patterns, in Locale.CHINA and the default time
 * zone. Only getStringFormatTime accepts null, returning null. The others pass the date straight
 * to SimpleDateFormat.
 */
package com.neusoft.bjd.news.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期处理
 */
public class DateUtil {

	/** 短日期格式(按文字排序即按日期排序) */
	private static final String SHORT_FORMAT = "yyyy-MM-dd";

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final String YMD_CN_FORMAT = "yyyy年MM月dd日";

	/**
	 * 当前日期(yyyy-MM-dd)
	 */
	public static String getStringFormatCurrentShortTime() {
		return getStringFormatShortTime(new Date());
	}

	/**
	 * 日期(yyyy-MM-dd)
	 */
	public static String getStringFormatShortTime(Date date) {
		return format(SHORT_FORMAT, date);
	}

	/**
	 * 当前日期(yyyy年MM月dd日)
	 */
	public static String getFormatCurrentYMDTimeCN() {
		return format(YMD_CN_FORMAT, new Date());
	}

	/**
	 * 日期时间(yyyy-MM-dd HH:mm:ss)，日期为null时返回null
	 */
	public static String getStringFormatTime(Date date) {
		return date == null ? null : format(TIME_FORMAT, date);
	}

	private static String format(String pattern, Date date) {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe. Callers on
		// different threads therefore share no formatter state.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
