package com.neusoft.bjd.news.logic;

import android.content.Context;

import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.bjd.news.R;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.sun.net.httpserver.HttpServer;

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

/** The code/msg rule of AbsLogic, through HelpLogic (whose list URL is a parameter) and a server of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class AbsLogicTest {
	private final Queue<String> bodies = new ConcurrentLinkedQueue<>();
	private final Object[] out = new Object[1];

	private Object load(HelpLogic logic, String url, String body) {
		bodies.add(body);
		out[0] = null;
		logic.getHelpList(1, 10, url);
		TestServer.idleUntil(() -> out[0] != null);
		return out[0];
	}

	@Test
	public void nonZeroCodeGivesTheServerMessageOrTheNetworkText() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", ex -> {
			byte[] b = bodies.poll().getBytes(UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		http.start();
		try {
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/list";
			Context ctx = RuntimeEnvironment.getApplication();
			HelpLogic logic = new HelpLogic(ctx);
			logic.setmHandler(new IDataLaunch() {
				public void launchData(Object result, Object action) {
					out[0] = result;
				}

				public void launchDataError(ErrorInfo error) {
					out[0] = error;
				}
			});
			String entry = "{\"TITLE\":\"t\",\"CONTENT_TEXT\":\"c\",\"IP\":\"\",\"FEEDBAKDATE\":\"\",\"REPLY\":\"\",\"REPLYDATE\":\"\"}";
			assertEquals(ctx.getString(R.string.common_msg_network_fail),
					((ErrorInfo) load(logic, url, "{\"code\":1,\"msg\":\"\",\"feedback\":[]}")).getErrorMsg());
			assertEquals(1, ((List<?>) load(logic, url, "{\"code\":0,\"msg\":\"\",\"feedback\":[" + entry + "]}")).size());
			// the list of the request before is not handed on
			assertEquals("暂无数据", ((ErrorInfo) load(logic, url, "{\"code\":1,\"msg\":\"暂无数据\",\"feedback\":[" + entry + "]}")).getErrorMsg());
		} finally {
			http.stop(0);
		}
	}
}
