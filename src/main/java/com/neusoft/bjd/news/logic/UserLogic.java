/*
 * Keeps the signed-in user in the local FinalDb store and fetches login results and user profiles
 * from the server. The static methods treat the stored User table as the login state. Saving
 * replaces every row, so at most one user is kept, and removing clears it. The two network methods
 * post the given parameters asynchronously and parse a 200 reply with Gson. They hand the result
 * to the delegate tagged with a USER_LOGIC_ACTION value. Any other status or a transport failure
 * reaches the delegate as an ErrorInfo, and results are dropped when no delegate is set.
 */
package com.neusoft.bjd.news.logic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.common.exception.NetworkException;
import com.neusoft.bjd.news.entity.User;
import com.neusoft.bjd.news.util.CommonUtil;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;

public class UserLogic {

	/**
	 * Passed as the second argument of launchData so one delegate can tell a login reply, which is
	 * a Map, from a profile reply, which is a User.
	 */
	public enum USER_LOGIC_ACTION {
		LOGIN,
		GET_USER_INFO
	}

	private String TAG = UserLogic.class.getName();

	private IDataLaunch delegate;

	/**
	 * 判断用户是否已经登录
	 * @param context
	 * @return true 已登录 false 未登录过
	 */
	public static boolean isLogin(Context context) {
		FinalDb localDB = CommonUtil.getLocalDb(context);

		List<User> tmpList = localDB.findAll(User.class);
		// Any stored User row counts as logged in; the row's contents are not checked.
		if (tmpList == null || tmpList.size() < 1) {
			return false;
		}
		return true;
	}

	/**
	 * 获取已经保存的用户登录信息
	 * @param context
	 * @return
	 */
	public static User getLoginUserInfo(Context context) {
		FinalDb localDB = CommonUtil.getLocalDb(context);

		List<User> tmpList = localDB.findAll(User.class);
		if (tmpList == null || tmpList.size() < 1) {
			return null;
		}
		// saveUserLoginStatus keeps a single row, so the first row is that user.
		return tmpList.get(0);
	}

	/**
	 * 保存用户登录状态
	 * @param context
	 */
	public static void saveUserLoginStatus(Context context, User user) {

		FinalDb localDB = CommonUtil.getLocalDb(context);
		// Deleting before saving keeps the table at one row, which getLoginUserInfo relies on.
		localDB.deleteAll(User.class);
		localDB.save(user);
	}

	/**
	 * 删除用户登录状态的数据
	 * @param context
	 */
	public static void removeUserLoginStatus(Context context) {
		FinalDb localDB = CommonUtil.getLocalDb(context);
		localDB.deleteAll(User.class);
	}

	/**
	 * 用户登录
	 * @param params
	 * @param url
	 */
	public void doLogin(RequestParams params, String url) {
		RequestParams tmpParams = null;
		// A null argument becomes an empty form so the post still goes out.
		if (params == null) {
			tmpParams = new RequestParams();
		}else {
			tmpParams = params;
		}

		final AsyncHttpClient httpClient = CommonUtil.makeHttpClient();

		httpClient.post(url, tmpParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {

				// A non-200 reply that reaches onSuccess is routed into onFailure with a
				// NetworkException, so the delegate sees it as an error.
				if (statusCode == 200) {
					Gson gson = new Gson();
					// The body is read as a flat JSON object whose values are strings, and the map
					// is handed to the delegate as is.
					Map<String,String> result = gson.fromJson(CommonUtil.getResponseString(responseBody),
							new TypeToken<Map<String,String>>() {

							}.getType());
					if (delegate != null) {
						delegate.launchData(result, USER_LOGIC_ACTION.LOGIN);
					}
				}else {
					onFailure(statusCode, headers, responseBody, new NetworkException());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				ErrorInfo info = new ErrorInfo();
				info.setErrorCode(statusCode);
				// The message comes from the throwable and can be null when it carries none.
				info.setErrorMsg(error.getLocalizedMessage());
				info.setThrowable(error);
				if (delegate != null) {
					delegate.launchDataError(info);
				}

				Log.i(TAG, "doLogin: " + info.getThrowable());
			}
		});
	}

	/**
	 * 从已经登录的用户服务器获取用户信息
	 * @param params
	 * @param url
	 */
	public void doGetUserInfoFromNet(RequestParams params, String url) {
		RequestParams tmpParams = null;
		if (params == null) {
			tmpParams = new RequestParams();
		}else {
			tmpParams = params;
		}

		final AsyncHttpClient httpClient = CommonUtil.makeHttpClient();

		httpClient.post(url, tmpParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {

				if (statusCode == 200) {
					String jsonStr = CommonUtil.getResponseString(responseBody);
					Gson gson = new Gson();
					// Gson maps the reply's fields onto a User, which is only passed to the
					// delegate and not stored locally.
					User user = gson.fromJson(jsonStr,User.class);
					if (delegate != null) {
						delegate.launchData(user, USER_LOGIC_ACTION.GET_USER_INFO);
					}
				}else {
					onFailure(statusCode, headers, responseBody, new NetworkException());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				ErrorInfo info = new ErrorInfo();
				info.setErrorCode(statusCode);
				info.setErrorMsg(error.getLocalizedMessage());
				info.setThrowable(error);
				if (delegate != null) {
					delegate.launchDataError(info);
				}

				Log.i(TAG, "doLogin: " + info.getThrowable());
			}
		});
	}

	public IDataLaunch getDelegate() {
		return delegate;
	}
	public void setDelegate(IDataLaunch delegate) {
		this.delegate = delegate;
	}
}
