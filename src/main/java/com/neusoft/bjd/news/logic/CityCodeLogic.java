/*
 * Fetches a city code over HTTP and passes it to a registered IDataLaunch callback. getCityCode
 * posts to CITYCODE_REQ_URI, which the system property news.citycode.url can override, and reports
 * either the parsed code or an ErrorInfo. With no callback set, the result is dropped.
 */
package com.neusoft.bjd.news.logic;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.common.exception.NetworkException;
import com.neusoft.bjd.news.util.CommonUtil;

import org.apache.http.Header;

public class CityCodeLogic {

	/** 请求路径 */
	public static final String CITYCODE_REQ_URI = System.getProperty("news.citycode.url", "http://61.4.185.32/g/");
	/** act */
	private Context context = null;
	/** 接口对象 */
	private IDataLaunch netReqHandler = null;
	/** citycode */
	private String cityCode = null;

	public CityCodeLogic(Context context) {
		this.context = context;
	}

	/**
	 * 获取citycode
	 */
	public void getCityCode() {
		AsyncHttpClient httpClient = CommonUtil.makeHttpClient();
		httpClient.post(CITYCODE_REQ_URI, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				if (statusCode == 200) {
					String res = CommonUtil.getResponseString(response);
					// 按分号切分
					String[] temp = res.split(";");
					for (String data : temp) {
						if ("var id".equals(data.split("=")[0])) {
							cityCode = data.split("=")[1];
							break;
						}
					}
					// If nothing matched, the callback still receives cityCode, which is null or
					// the value left by an earlier call on this object.
					if (netReqHandler != null) {
						netReqHandler.launchData(cityCode, null);
					}
				} else {
					// A success callback with a status other than 200 goes through the same error
					// path.
					onFailure(statusCode, headers, response,
							new NetworkException());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] response, Throwable throwable) {
				ErrorInfo error = new ErrorInfo();
				error.setErrorCode(statusCode);
				error.setErrorMsg(throwable.getLocalizedMessage());
				error.setThrowable(throwable);
				if (netReqHandler != null) {
					netReqHandler.launchDataError(error);
				}
			}
		});
	}

	public IDataLaunch getNetReqHandler() {
		return netReqHandler;
	}

	public void setNetReqHandler(IDataLaunch netReqHandler) {
		this.netReqHandler = netReqHandler;
	}

}
