/*
 * Sends one HTTP GET through a new Apache DefaultHttpClient, with connect and read timeouts both
 * set from Constant.TIMEOUT (seconds, times 1000 for milliseconds). It returns the raw response
 * only when the status is exactly 200. Any other status becomes a NetworkException naming the
 * status and URL. The constructor ignores its Context, so an instance holds no state.
 */
package com.neusoft.bjd.news.util;

import android.content.Context;

import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.exception.NetworkException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 服务器访问
 */
public class ServerIf {

	public ServerIf(Context context) {
	}

	/**
	 * GET请求，返回HTTP响应
	 * 
	 * @param url
	 * @return HttpResponse
	 * @throws NetworkException 状态码不是200时
	 * @throws IOException
	 */
	public HttpResponse sendGetReturnHttpResponse(String url)
			throws NetworkException, IOException {
		// Each call builds its own client, so no connection or cookie state carries from one
		// request to the next.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, Constant.TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(params, Constant.TIMEOUT * 1000);
		HttpResponse response = client.execute(new HttpGet(url));
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK) {
			throw new NetworkException("HTTP " + status + ": " + url, null);
		}
		return response;
	}
}
