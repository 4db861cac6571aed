/*
 * Starts DaemonService under Robolectric and checks two of its jobs against the test server. On
 * start it must upload every .err file from the log directory, delete it, and copy the push
 * registration id into AppHelper as the device token. On each connectivity broadcast it must toast
 * the kind of network. Once Wi-Fi is connected it must also download today's four paper pages as
 * PDFs into the image cache.
 */
package com.neusoft.app.beijingevening.phone.service;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.bjd.news.helper.AppHelper;
import com.neusoft.bjd.news.util.DateUtil;
import com.neusoft.bjd.news.util.LocalCacheUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void startSendsCrashLogsAndStoresTheDeviceToken() throws Exception {
		// The nanosecond stamp makes the marker unique, so only the log written here can satisfy
		// the check on the logs the server received.
		String marker = "crash " + System.nanoTime();
		File log = new File(LocalCacheUtil.getLogDir(app), "1.err");
		FileUtils.writeStringToFile(log, marker, "UTF-8");
		// Cleared first so the final wait passes only once the service has stored the token
		// itself.
		AppHelper.getInstance().setDeviceToken(null);
		PushAgent.getInstance(app).enable();
		Robolectric.buildService(DaemonService.class).create().startCommand(0, 0);
		// The file vanishing is the sign that the upload finished, and only then are the server's
		// logs read.
		TestServer.idleUntil(() -> !log.exists());
		// TestServer.start is called again here to get the server object whose getErrorLogs holds
		// the uploaded log texts.
		assertTrue(TestServer.start().getErrorLogs().stream().anyMatch(s -> s.contains(marker)));
		TestServer.idleUntil(() -> UmengRegistrar.getRegistrationId(app).equals(AppHelper.getInstance().getDeviceToken()));
	}

	@Test
	public void networkChangesAreShownAndWifiFetchesTodaysPaper() {
		Robolectric.buildService(DaemonService.class).create().startCommand(0, 0);
		assertEquals(app.getString(R.string.network_mobile), networkBecomes(false, true));
		assertEquals(app.getString(R.string.network_noconnect), networkBecomes(false, false));
		// a Wi-Fi-only device has no mobile network
		assertEquals(app.getString(R.string.network_noconnect), networkBecomes(false, null));
		assertEquals(app.getString(R.string.network_wifi), networkBecomes(true, false));
		String today = DateUtil.getStringFormatCurrentShortTime();
		File dir = new File(LocalCacheUtil.getCacheImgDir(app));
		// Today's pages are expected as pdf_<date>_01.pdf to pdf_<date>_04.pdf, and the wait ends
		// only when exactly four such names are present.
		TestServer.idleUntil(() -> dir.list((d, name) -> name.matches("pdf_" + today + "_0[1-4]\\.pdf")).length == 4);
	}

	/** Sets the Wi-Fi and mobile states, broadcasts the change and returns the toast it brought. */
	private String networkBecomes(boolean wifi, Boolean mobile) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null : info(ConnectivityManager.TYPE_MOBILE, mobile));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The receiver runs on the main looper, so the looper has to be idled before the toast can
		// be read.
		shadowOf(Looper.getMainLooper()).idle();
		// This returns the newest toast, so each call relies on the broadcast showing a new one; a
		// receiver that showed nothing would leave the previous text in place.
		return ShadowToast.getTextOfLatestToast();
	}

	private static NetworkInfo info(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}
}
