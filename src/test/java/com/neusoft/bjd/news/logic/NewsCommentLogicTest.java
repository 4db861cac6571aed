/*
 * Runs NewsCommentLogic against a local server whose every answer carries code 1. The message
 * 评论已关闭 comes only on /closed, and HTTP 500 only on /post. Loading the list reports the server's
 * message when there is one and the app's network-failure text when it is empty. Posting reports
 * failure with the network text both for the 500 and for a 200 whose code refuses the comment, so
 * a post never shows the server's message.
 */
package com.neusoft.bjd.news.logic;

import android.app.Application;

import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.bjd.news.R;
import com.neusoft.bjd.news.callback.INewsCommentHandler;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.CommentEntity;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentLogicTest {

	@Test
	public void failuresReportTheServerMessageElseTheNetworkText() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// Every body has code 1 and dataCount 0, so no path gives a successful load.
			byte[] b = ("{\"code\":1,\"msg\":\"" + (path.equals("/closed") ? "评论已关闭" : "") + "\",\"dataCount\":0}").getBytes(UTF_8);
			ex.sendResponseHeaders(path.equals("/post") ? 500 : 200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			// Each callback writes here, and the loops clear it before each request so the wait
			// ends only on that request's answer.
			String[] got = new String[1];
			NewsCommentLogic logic = new NewsCommentLogic(app);
			logic.setmLogicHandler(new INewsCommentHandler() {
				public void onLoadDataFinish(List<CommentEntity> entities, int total) {
					got[0] = "loaded";
				}

				public void onCommentFinish(boolean success, String message) {
					got[0] = success + " " + message;
				}

				public void onLoadDataFailed(ErrorInfo errorInfo) {
					got[0] = errorInfo.getErrorMsg();
				}
			});
			NewsEntity news = new NewsEntity();
			news.setNewsId("1001");
			String base = "http://127.0.0.1:" + server.getAddress().getPort(), network = app.getString(R.string.common_msg_network_fail);
			// Each pair is a path and the text that the failure callback must carry.
			String[][] cases = {{"/closed", "评论已关闭"}, {"/empty", network}};
			for (String[] c : cases) {
				got[0] = null;
				logic.getCommentList(news, 1, 10, base + c[0]);
				TestServer.idleUntil(() -> got[0] != null);
				assertEquals(c[1], got[0]);
			}
			// a failed post, and a 200 whose code turns the comment down
			for (String path : new String[] {"/post", "/closed"}) {
				got[0] = null;
				logic.commitSocialComment(news, "好", base + path);
				TestServer.idleUntil(() -> got[0] != null);
				assertEquals("false " + network, got[0]);
			}
		} finally {
			server.stop(0);
		}
	}
}
