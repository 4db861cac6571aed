/*
 * Each test starts its own loopback HTTP server that answers every request with the next body the
 * test has queued. answer queues one body, clears the captured result, fires the request and waits
 * until the delegate has stored something, so each call uses exactly one response.
 */
package com.neusoft.bjd.news.logic;

import android.content.Context;

import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.bjd.news.R;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The code/msg rule of AbsLogic, through HelpLogic (whose list URL is a parameter), and bodies that are no JSON, each
 * from a server of the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsLogicTest {
	/**
	 * Holds one body per request, in order; a request that finds none queued makes poll give null,
	 * and the handler throws before any response is sent.
	 */
	private final Queue<String> bodies = new ConcurrentLinkedQueue<>();
	private final Object[] out = new Object[1];
	private final IDataLaunch delegate = new IDataLaunch() {
		public void launchData(Object result, Object action) {
			// A null result is stored as the string "null", so it still ends the wait and can be
			// told apart from no callback.
			out[0] = result == null ? "null" : result;
		}

		public void launchDataError(ErrorInfo error) {
			out[0] = error;
		}
	};
	private HttpServer http;
	private String url;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which the URL below reads back.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", ex -> {
			byte[] b = bodies.poll().getBytes(UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		http.start();
		// The path only matters to the logic under test, because the context on / serves every
		// path the same way.
		url = "http://127.0.0.1:" + http.getAddress().getPort() + "/list";
	}

	@After
	public void tearDown() {
		http.stop(0);
	}

	/** Queues the body, lets the request go and returns what the delegate got. */
	private Object answer(String body, Runnable request) {
		bodies.add(body);
		out[0] = null;
		request.run();
		TestServer.idleUntil(() -> out[0] != null);
		return out[0];
	}

	@Test
	public void nonZeroCodeGivesTheServerMessageOrTheNetworkText() {
		Context ctx = RuntimeEnvironment.getApplication();
		HelpLogic logic = new HelpLogic(ctx);
		logic.setmHandler(delegate);
		Runnable load = () -> logic.getHelpList(1, 10, url);
		String entry = "{\"TITLE\":\"t\",\"CONTENT_TEXT\":\"c\",\"IP\":\"\",\"FEEDBAKDATE\":\"\",\"REPLY\":\"\",\"REPLYDATE\":\"\"}";
		// With code 1 and an empty msg, the error carries the app's network-failure text instead
		// of the message.
		assertEquals(ctx.getString(R.string.common_msg_network_fail),
				((ErrorInfo) answer("{\"code\":1,\"msg\":\"\",\"feedback\":[]}", load)).getErrorMsg());
		// Code 0 hands on the parsed feedback list, here one entry.
		assertEquals(1, ((List<?>) answer("{\"code\":0,\"msg\":\"\",\"feedback\":[" + entry + "]}", load)).size());
		// the list of the request before is not handed on
		assertEquals("暂无数据", ((ErrorInfo) answer("{\"code\":1,\"msg\":\"暂无数据\",\"feedback\":[" + entry + "]}", load)).getErrorMsg());
	}

	@Test
	public void aBodyThatIsNoJsonEndsInTheCallersFailureBranch() {
		SearchLogic search = new SearchLogic();
		search.setDelegate(delegate);
		// SearchLogic and SpecialLogic both answer a body that is not JSON through launchData with
		// a null result, seen here as "null".
		assertEquals("null", answer("<html>busy</html>", () -> search.getTypeList(null, url)));
		SpecialLogic special = new SpecialLogic();
		special.setDelegate(delegate);
		assertEquals("null", answer("<html>busy</html>", () -> special.getSpecialInfo(null, url)));
		// the version check ends in the splash screen's error path
		SplashLogic splash = new SplashLogic(RuntimeEnvironment.getApplication());
		splash.setmHandler(delegate);
		assertTrue(answer("<html>busy</html>", () -> splash.checkVersion(url)) instanceof ErrorInfo);
	}
}
