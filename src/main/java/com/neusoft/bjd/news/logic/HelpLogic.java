/*
 * Backs the help center screen by fetching a page of feedback entries through the inherited
 * getNetJsonData and turning the "feedback" JSON array into HelpEntity objects. It also posts new
 * feedback as a form. Every outcome, whether a list, a success message or an ErrorInfo, goes to
 * the IDataLaunch given to setmHandler. That handler must be set before any result arrives,
 * because each result path dereferences it.
 */
package com.neusoft.bjd.news.logic;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.neusoft.bjd.news.R;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.HelpEntity;
import com.neusoft.bjd.news.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 帮助中心界面逻辑层
 * 
 */
public class HelpLogic extends AbsLogic {

	private String LOG_TAG = "HelpLogic";

	private IDataLaunch mHandler;

	private Context mContext;

	public HelpLogic(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * 获取帮助
	 * 
	 */
	public void getHelpList(int startRecord, int len, String url) {

		// startRecord and len are sent under the Constant keys for start record and length; this
		// method only starts the request.
		RequestParams params = new RequestParams();
		params.put(Constant.KEY_STARTRECORD, startRecord);
		params.put(Constant.KEY_LEN, len);

		getNetJsonData(url, params);

	}

	/**
	 * 
	 * 提交帮助
	 * 
	 */
	public void commitHelpInfo(String url, HelpEntity helpEntity) {

		RequestParams params = new RequestParams();

		// Maps entity fields to the form field names: contentText is sent as content, name as
		// nickname and phone as mobile.
		params.put("title", helpEntity.getTitle());
		params.put("content", helpEntity.getContentText());
		params.put("nickname", helpEntity.getName());
		params.put("email", helpEntity.getEmail());
		params.put("mobile", helpEntity.getPhone());

		postHelpInfo(url, params);
	}

	/**
	 * 
	 * 解析Json
	 * 
	 */
	@Override
	public Object analyseJsonData(JSONObject response) throws JSONException {
		Log.i(LOG_TAG, "解析Json");
		// Throws JSONException when the "feedback" array is absent; an empty array yields an
		// empty, non-null list.
		JSONArray json = response.getJSONArray("feedback");

		List<HelpEntity> helpList = new ArrayList<HelpEntity>();

		for (int i = 0; i < json.length(); i++) {
			// A non-object element throws ClassCastException, and getString throws when any of the
			// six upper-case keys is missing, so one incomplete entry fails the whole parse
			// instead of being skipped.
			JSONObject mJSONObject = (JSONObject) json.get(i);
			HelpEntity help = new HelpEntity();

			help.setContentText(mJSONObject.getString("CONTENT_TEXT"));
			help.setIP(mJSONObject.getString("IP"));
			help.setFeedbakDate(mJSONObject.getString("FEEDBAKDATE"));
			help.setReply(mJSONObject.getString("REPLY"));
			help.setReplyDate(mJSONObject.getString("REPLYDATE"));
			help.setTitle(mJSONObject.getString("TITLE"));

			helpList.add(help);
		}
		return helpList;
	}

	/**
	 * 
	 * 下载Json结束
	 * 
	 */
	@Override
	public void loadDataFinished(int code, Object dataList, String msg) {
		// Only a 200 code with non-null data counts as success; otherwise the error carries the
		// code and the given msg, or the generic network-failure text when msg is null or empty.
		if (code == HttpStatus.SC_OK && dataList != null) {
			mHandler.launchData(dataList, null);
		} else {
			ErrorInfo errorInfo = new ErrorInfo();
			errorInfo.setErrorCode(code);
			if (StringUtils.isEmpty(msg)) {
				String netError = mContext.getResources().getString(
						R.string.common_msg_network_fail);
				errorInfo.setErrorMsg(netError);
			} else {
				errorInfo.setErrorMsg(msg);
			}
			mHandler.launchDataError(errorInfo);
		}
	}

	/**
	 * 
	 * HttpPost提交帮助信息
	 * 
	 */
	private void postHelpInfo(String url, RequestParams params) {
		AsyncHttpClient client = CommonUtil.makeHttpClient();
		// On success the response body is ignored, and the caller gets a localized success string
		// instead of server content.
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.i(LOG_TAG, "提交失败" + error.getStackTrace());
				// Failures carry the status code and the throwable but always show the generic
				// network-failure text rather than any server message.
				ErrorInfo mErrorInfo = new ErrorInfo();
				mErrorInfo.setErrorCode(statusCode);
				mErrorInfo.setThrowable(error);
				mErrorInfo.setErrorMsg(mContext.getResources().getString(
						R.string.common_msg_network_fail));
				mHandler.launchDataError(mErrorInfo);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				// Only 200 counts as success; any other status that reaches onSuccess, such as
				// 204, is reported as a network failure.
				if (statusCode == HttpStatus.SC_OK) {
					String msg = mContext.getResources().getString(
							R.string.common_msg_help_success);
					mHandler.launchData(msg, null);

				} else {
					ErrorInfo mErrorInfo = new ErrorInfo();
					mErrorInfo.setErrorCode(statusCode);
					mErrorInfo.setErrorMsg(mContext.getResources().getString(
							R.string.common_msg_network_fail));
					mHandler.launchDataError(mErrorInfo);
				}

			}
		});
	}

	/**
	 * 
	 * 设置回调入口
	 * 
	 */
	public void setmHandler(IDataLaunch mHandler) {
		this.mHandler = mHandler;
	}

}
