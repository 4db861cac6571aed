package com.neusoft.bjd.news.logic;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.User;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserLogicTest implements IDataLaunch {
	private HttpServer server;
	private String base;
	private volatile String loginForm;
	private Object data, action;
	private ErrorInfo error;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = path.equals("/login") ? "{\"code\":\"0\",\"userName\":\"reader\"}".getBytes() : "{\"id\":7}".getBytes();
			if (path.equals("/login")) {
				loginForm = body;
			}
			ex.sendResponseHeaders(path.equals("/down") ? 500 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void loginAndUserInfoAreParsedAndAFailureIsReported() {
		UserLogic logic = new UserLogic();
		logic.setDelegate(this);
		RequestParams params = new RequestParams();
		params.put("name", "reader");
		logic.doLogin(params, base + "/login");
		await();
		assertEquals(UserLogic.USER_LOGIC_ACTION.LOGIN, action);
		assertEquals("reader", ((Map<String, String>) data).get("userName"));
		assertEquals("name=reader", loginForm);

		logic.doGetUserInfoFromNet(null, base + "/user");
		await();
		assertEquals(UserLogic.USER_LOGIC_ACTION.GET_USER_INFO, action);
		assertEquals(7, ((User) data).getId());

		logic.doGetUserInfoFromNet(null, base + "/down");
		await();
		assertNull(data);
		assertEquals(500, error.getErrorCode());
	}

	@Test
	public void theStoredLoginKeepsOneUserUntilRemoved() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(UserLogic.isLogin(context));
		UserLogic.saveUserLoginStatus(context, new User());
		User second = new User();
		UserLogic.saveUserLoginStatus(context, second);
		assertTrue(UserLogic.isLogin(context));
		assertEquals(second.getId(), UserLogic.getLoginUserInfo(context).getId());
		UserLogic.removeUserLoginStatus(context);
		assertFalse(UserLogic.isLogin(context));
		assertNull(UserLogic.getLoginUserInfo(context));
	}

	private void await() {
		data = action = error = null;
		TestServer.idleUntil(() -> data != null || error != null);
	}

	@Override
	public void launchData(Object data, Object action) {
		this.data = data;
		this.action = action;
	}

	@Override
	public void launchDataError(ErrorInfo error) {
		this.error = error;
	}
}
