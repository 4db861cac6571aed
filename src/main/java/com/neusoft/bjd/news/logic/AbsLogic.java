package com.neusoft.bjd.news.logic;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.util.CommonUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status, message and parsed data live in instance fields shared by every request, so an instance
 * should have only one request in flight at a time.
 */
public abstract class AbsLogic {
	private String LOG_TAG = "AbsLogic";
	/** 状态码 */
	private int mStatus;
	/** 消息 */
	private String mMsg;
	/** 解析好的数据 */
	private Object mDataList;

	/**
	 * 获取网络数据
	 * 
	 * @param url
	 * @param params
	 */
	protected void getNetJsonData(String url, RequestParams params) {
		AsyncHttpClient httpClient = CommonUtil.makeHttpClient();
		httpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] datas) {
				mStatus = statusCode;
				// Data is replaced only when the HTTP status is 200 and the body's code is 0; on a
				// non-zero code no list is handed on; on a non-200 success, mDataList keeps what
				// an earlier request left, and mMsg is never cleared.
				if (statusCode == 200) {
					try {
						JSONObject response = (JSONObject) CommonUtil
								.parseJsonResponse(datas);
						int resultCode = response.getInt(Constant.KEY_CODE);
						mMsg = response.getString(Constant.KEY_MSG);
						mDataList = resultCode == 0 ? analyseJsonData(response) : null;
					} catch (Exception e) {
						mDataList = null;
						Log.i(LOG_TAG, "数据转换错误。" + e.getStackTrace());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] arg2,
					Throwable throwable) {
				mStatus = statusCode;
				mDataList = null;
				Log.i(LOG_TAG, "网络访问失败。" + throwable.getStackTrace());
			}

			// Runs after either onSuccess or onFailure, so loadDataFinished is called once per
			// request with the fields as that callback left them.
			@Override
			public void onFinish() {
				super.onFinish();
				loadDataFinished(mStatus, mDataList, mMsg);
			}
		});
	}

	/**
	 * json转换成Dto
	 * 
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	public abstract Object analyseJsonData(JSONObject response)
			throws JSONException;

	/**
	 * 数据加载完
	 * 
	 * @param statusCode
	 * @param dataList
	 * @param msg
	 */
	public abstract void loadDataFinished(int statusCode, Object dataList,
			String msg);
}
