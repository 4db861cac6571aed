/*
 * Checks version information at startup. checkVersion sends the device's machine id in a GET
 * request, and the response handler turns the JSON reply into a VersionEntity for an IDataLaunch
 * handler. One AsyncHttpClient is held for the object's lifetime so that cancelAllRequests can
 * stop the requests it started. setmHandler must be called first, since every callback uses
 * mHandler without a null check.
 */
package com.neusoft.bjd.news.logic;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.VersionEntity;
import com.neusoft.bjd.news.util.CommonUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * ClassName:SplashLogic 
 * Function: 启动页功能处理Logic
 */
public class SplashLogic {

	private String LOG_TAG = "SplashLogic";
	private IDataLaunch mHandler;
	private Context mContext;
	/**
	 * Created once in the constructor; cancelAllRequests only reaches requests made through this
	 * instance.
	 */
	private AsyncHttpClient mHttpClient;

	public SplashLogic(Context context) {
		this.mContext = context;
		mHttpClient = new AsyncHttpClient();
	}
	
	public void checkVersion(String versionUrl) {
		RequestParams params = new RequestParams();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		getVersionInfo(versionUrl, params);
	}

	/**
	 * getVersionInfo:获取版本信息. 
	 *
	 * @param versionUrl 版本信息获取路径
	 * @param params Http参数
	 */
	private void getVersionInfo(String versionUrl, RequestParams params) {

		mHttpClient.get(versionUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 返回错误处理
				ErrorInfo ei = new ErrorInfo();
				ei.setErrorCode(statusCode);
				// Only the status and throwable are set here; no message is filled in.
				ei.setThrowable(error);
				// 设置错误信息
				mHandler.launchDataError(ei);
			}

			// Only a 200 status is handled; any other status reaching onSuccess sends no callback
			// to mHandler.
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				// 执行状态
				if (statusCode == 200) {
					JSONObject jsonResult = (JSONObject) CommonUtil
							.parseJsonResponse(response);
					try {
						VersionEntity versionInfo = new VersionEntity();
						// All four keys must be present and versionCode must be an integer. For
						// example, a reply without summary ends in launchDataError instead of
						// launchData.
						versionInfo.setVersionCode(jsonResult.getInt("versionCode"));
						versionInfo.setApkUrl(jsonResult.getString("apkUrl"));
						versionInfo.setVersionName(jsonResult.getString("versionName"));
						versionInfo.setUpdateInfo(jsonResult.getString("summary"));
						// The handler is called inside the try block, so an exception thrown by the
						// handler also turns into launchDataError, as does a body that is no JSON.
						mHandler.launchData(versionInfo,null);
					} catch (Exception e) {
						Log.i(LOG_TAG, "Json解析错误。");
						// Json解析错误，提示获取失败
						ErrorInfo ei = new ErrorInfo();
						ei.setThrowable(e);
						// This ErrorInfo carries no status code, unlike the one built in
						// onFailure.
						mHandler.launchDataError(ei);
					}
				}
			}
		});
	}
	
	/**
	 * cancelAllRequests:取消所有HTTP连接. 
	 *
	 */
	public void cancelAllRequests(){
		// 取消http连接
		mHttpClient.cancelAllRequests(true);
	}

	/**
	 * Must be set before the checkVersion response arrives, because both callbacks call it
	 * directly.
	 */
	public void setmHandler(IDataLaunch handler) {
		this.mHandler = handler;
	}

}
