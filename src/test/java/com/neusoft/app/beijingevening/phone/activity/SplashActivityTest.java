/*
 * Robolectric tests for the splash screen and the application start-up behind it, run against the
 * test server. One test waits for the splash to start the next screen. Another calls
 * Application.onCreate directly to check three things: the crash handler, the stored version code
 * that decides whether the image cache is wiped, and the push receiver that records messages.
 * answerUpdate stores version 0 so the server's version 1 counts as newer, then presses a button
 * in the update dialog. The last test uses it to cover both the download path and the skip path.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.bjd.news.common.exception.CrashHandler;
import com.neusoft.bjd.news.entity.SysMsgEntity;
import com.neusoft.bjd.news.util.CommonUtil;
import com.neusoft.bjd.news.util.LocalCacheUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void startMovesOnToTheFloatingPaper() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent[] next = new Intent[1];
		// The Intent is taken inside the wait condition so the one that ends the wait is kept.
		// getNextStartedActivity removes it from the queue, so it could not be read again later.
		TestServer.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(FloatingActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void applicationInstallsCrashHandlerPushHandlersAndWipesCacheOnVersionChange() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The runner has already created the application, so its crash handler and stored version
		// 1 are in place before the test acts.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("version_code", 0));
		File cached = new File(LocalCacheUtil.getCacheImgDir(app), "old.png");
		assertTrue(cached.createNewFile());
		// When the stored version equals the current one, onCreate leaves the cache alone. Once
		// the stored value is reset to 0, onCreate wipes the image cache and writes 1 back.
		app.onCreate();
		assertTrue(cached.exists());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("version_code", 0).commit();
		app.onCreate();
		assertFalse(cached.exists());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("version_code", 0));
		UMessage msg = new UMessage();
		msg.msg_id = "m1";
		// One received push message must be saved as one SysMsgEntity row.
		PushAgent.getInstance(app).receive(msg);
		assertEquals(1, CommonUtil.getLocalDb(app).findAll(SysMsgEntity.class).size());
	}

	@Test
	public void newerVersionOffersTheDownloadOrGoesOn() {
		Application app = RuntimeEnvironment.getApplication();
		SplashActivity splash = answerUpdate(DialogInterface.BUTTON_POSITIVE);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		// start() is called again here only for its base URL; the download link is that URL plus
		// /apk/news-1.0.apk.
		assertEquals(TestServer.start().getBaseUrl() + "/apk/news-1.0.apk", next.getDataString());
		assertTrue(splash.isFinishing());
		// The negative button skips the download and moves on to FloatingActivity. Both answers
		// finish the splash.
		splash = answerUpdate(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(FloatingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** Starts the splash with an older stored version (the server answers 1) and presses a button of the update dialog. */
	private static SplashActivity answerUpdate(int button) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("version_code", 0).commit();
		// Clears dialogs left by an earlier call, so the wait below only sees this splash's
		// dialog.
		ShadowAlertDialog.reset();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		// Runs whatever the click posted to the main looper before the caller checks the outcome.
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}
}
