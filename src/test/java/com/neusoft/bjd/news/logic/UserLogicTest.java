/*
 * Acts as UserLogic's delegate against the test server's user handlers. Each call is followed by
 * await, which clears the last data, action and error and waits until a callback sets data or
 * error. The first test walks through login with a right and a wrong password, a user-info request
 * and a request to an unknown handler. The second saves, reads and removes the stored login
 * without any network.
 */
package com.neusoft.bjd.news.logic;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserLogicTest implements IDataLaunch {
	/**
	 * Built when the test instance is made, so TestServer.start runs before any test method.
	 */
	private final String base = TestServer.start().getBaseUrl() + "/publish/Handler/";
	private Object data, action;
	private ErrorInfo error;

	@Test
	@SuppressWarnings("unchecked")
	public void loginChecksThePasswordUserInfoIsParsedAndAFailureIsReported() {
		UserLogic logic = new UserLogic();
		logic.setDelegate(this);
		logic.doLogin(form("reader", "reader123"), base + "APIPhoneUserLogin.ashx");
		await();
		assertEquals(UserLogic.USER_LOGIC_ACTION.LOGIN, action);
		// A login answer arrives as a map of strings: code 0 and the user's id for the right
		// password.
		assertEquals("0", ((Map<String, String>) data).get("code"));
		assertEquals("1", ((Map<String, String>) data).get("id"));

		logic.doLogin(form("reader", "editor456"), base + "APIPhoneUserLogin.ashx");
		await();
		// The wrong password still arrives through launchData, with code 1.
		assertEquals("1", ((Map<String, String>) data).get("code"));

		logic.doGetUserInfoFromNet(form("editor", null), base + "APIPhoneUserInfo.ashx");
		await();
		assertEquals(UserLogic.USER_LOGIC_ACTION.GET_USER_INFO, action);
		assertEquals(2, ((User) data).getId());

		logic.doGetUserInfoFromNet(null, base + "none.ashx");
		await();
		// An unknown handler gives the 404 status as the error code and no data.
		assertNull(data);
		assertEquals(404, error.getErrorCode());
	}

	@Test
	public void theStoredLoginKeepsOneUserUntilRemoved() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(UserLogic.isLogin(context));
		UserLogic.saveUserLoginStatus(context, new User());
		User second = new User();
		// A second save replaces the first, so one user is stored at a time.
		UserLogic.saveUserLoginStatus(context, second);
		assertTrue(UserLogic.isLogin(context));
		assertEquals(second.getId(), UserLogic.getLoginUserInfo(context).getId());
		UserLogic.removeUserLoginStatus(context);
		assertFalse(UserLogic.isLogin(context));
		assertNull(UserLogic.getLoginUserInfo(context));
	}

	private static RequestParams form(String name, String password) {
		RequestParams params = new RequestParams();
		params.put(Constant.KEY_USERID, name);
		params.put(Constant.KEY_PASSWORD, password);
		return params;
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
