/*
 * Puts a recording handler in as the default before CrashHandler.init, then lets a worker thread
 * die of an exception. It expects one .err log holding the stack trace, and the same throwable
 * handed on to the recording handler.
 */
package com.neusoft.bjd.news.common.exception;

import android.app.Application;

import com.neusoft.bjd.news.util.LocalCacheUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void uncaughtExceptionIsWrittenToTheLogDirectoryAndHandedOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] handedOn = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		try {
			CrashHandler.getInstance().init(app);
			RuntimeException boom = new RuntimeException("boom in a worker");
			Thread worker = new Thread(() -> {
				throw boom;
			});
			worker.start();
			// join returns only after the dying thread has run the uncaught-exception handler, so
			// the log is written by then.
			worker.join();
			File[] logs = new File(LocalCacheUtil.getLogDir(app)).listFiles((dir, name) -> name.endsWith(".err"));
			assertEquals(1, logs.length);
			String text = FileUtils.readFileToString(logs[0], "UTF-8");
			assertTrue(text, text.contains("java.lang.RuntimeException: boom in a worker") && text.contains("CrashHandlerTest"));
			assertSame(boom, handedOn[0]);
		} finally {
			// The previous default is put back so that later tests do not inherit CrashHandler.
			Thread.setDefaultUncaughtExceptionHandler(installed);
		}
	}
}
