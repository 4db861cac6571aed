/*
 * A process-wide singleton installed by init as the default uncaught exception handler. On a crash
 * it writes a timestamp line and the stack trace to a ".err" file in the log directory from
 * LocalCacheUtil. It then hands the exception to the handler that was installed before it, so the
 * usual crash handling still follows. init must run before a crash, because mContext is needed to
 * find the log directory.
 */
package com.neusoft.bjd.news.common.exception;

import android.content.Context;
import android.util.Log;

import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.util.DateUtil;
import com.neusoft.bjd.news.util.LocalCacheUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * 全局异常捕抓类：把未捕获的异常写入日志目录的.err文件，再交给原来的处理器
 */
public class CrashHandler implements UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;

	/** 原来的异常处理器 */
	private UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 设为默认的异常处理器(再次调用时只更新Context)
	 */
	public void init(Context context) {
		mContext = context;
		// Without this guard, a second init would store this object as mDefaultHandler, and
		// uncaughtException would then call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Date now = new Date();
		// The whole text is built in memory first, so the file is written in a single call.
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		pw.println(DateUtil.getStringFormatTime(now));
		ex.printStackTrace(pw);
		pw.close();
		try {
			// The file name is the crash time in milliseconds since the epoch, followed by ".err".
			FileUtils.writeStringToFile(new File(LocalCacheUtil.getLogDir(mContext), now.getTime()
					+ ".err"), writer.toString(), Constant.DEFAULT_CHARSET);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		// mDefaultHandler is null when no handler existed before init. Then the exception stops
		// here once it has been written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
