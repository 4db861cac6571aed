/*
 * Fetches the column list with a POST, saves the raw JSON reply to a cache file under the app's
 * home directory, and hands the parsed list to the IDataLaunch delegate tagged GET_CATEGORY_INFO.
 * When the request fails or returns no columns, the cached file is read and parsed instead. An
 * ErrorInfo goes to launchDataError only when that also yields nothing. Both paths share
 * convertResData and the same file path, so the file written on success is what a later failure
 * reads back.
 */
package com.neusoft.app.beijingevening.phone.logic;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.neusoft.app.beijingevening.phone.dto.ColumnListResDto;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.common.exception.NetworkException;
import com.neusoft.bjd.news.dto.ColumnResDto;
import com.neusoft.bjd.news.util.CommonUtil;
import com.neusoft.bjd.news.util.LocalCacheUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;

/**
 * 频道信息逻辑类
 */
public class ColumnLogic {
	private String TAG = ColumnLogic.class.getName();
	/** 接口回调对象 */
	private IDataLaunch delegate;
	
	/** 回调接口动作对象 */
	public static enum COLUMN_LOGIC_ACTION {
		GET_CATEGORY_INFO
	}
	
	public IDataLaunch getDelegate() {
		return delegate;
	}

	public void setDelegate(IDataLaunch delegate) {
		this.delegate = delegate;
	}

	/**
	 * 读取类别信息
	 * @param ctx
	 * @params params
	 * @param url
	 */
	public void getCategoryInfo(final Context ctx, RequestParams params, String url) {
		// A null params is replaced with an empty set, so the POST still goes out with no form
		// fields.
		if (params == null) {
			params = new RequestParams();
		}
		AsyncHttpClient httpClient = CommonUtil.makeHttpClient();
		// The call returns at once; results arrive later through CategoryResponseHandler, which
		// keeps ctx to locate the cache directory.
		httpClient.post(url, params, new CategoryResponseHandler(ctx));
	}
	
	/**
	 * 网络请求处理对象
	 */
	private class CategoryResponseHandler extends BaseJsonHttpResponseHandler<List<ColumnResDto>> {
		private Context ctx;
		
		public CategoryResponseHandler(Context ctx) {
			this.ctx = ctx;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonData, List<ColumnResDto> parseResponse) {
			List<ColumnResDto> categoryList = parseResponse;
			// Only a list with at least one column counts as success; null or empty, e.g. a body
			// whose columns field is absent, is routed to the failure path with a NetworkException
			// so the cached copy is tried.
			if (categoryList != null && categoryList.size() >= 1) {
				String homeDirPath = LocalCacheUtil.getHomeDir(ctx);
				File file = new File(homeDirPath + Constant.CATEGORY_FILE);
				try {
					// The raw body, not the parsed list, is written so the failure path can parse
					// it again with convertResData; a write error is only logged and the fresh
					// list is still delivered.
					FileUtils.writeStringToFile(file, rawJsonData, Constant.DEFAULT_CHARSET);
				} catch (IOException e) {
					Log.i(TAG, "getCategoryInfo: " + e);
				}
				
				if (delegate != null) {
					delegate.launchData(categoryList, COLUMN_LOGIC_ACTION.GET_CATEGORY_INFO);
				}
			} else {
				onFailure(statusCode, headers, rawJsonData, new NetworkException());
			}
		}
		
		@Override
		public List<ColumnResDto> parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			// On a failed response no parsing is attempted, so onFailure gets a null parsed value
			// and relies on the disk cache.
			return isFailure ? null : convertResData(rawJsonData);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				String rawJsonData, List<ColumnResDto> parseResponse) {
			final List<ColumnResDto> categoryList;
			
			String jsonStr = null;
			String homeDirPath = LocalCacheUtil.getHomeDir(ctx);
			File file = new File(homeDirPath + Constant.CATEGORY_FILE);
			boolean isFromDisk = false;
			try {
				// A missing or unreadable cache file leaves jsonStr null, which convertResData
				// turns into an empty list.
				jsonStr = FileUtils.readFileToString(file, Constant.DEFAULT_CHARSET);
			} catch (IOException e) {
				Log.i(TAG, "getCategoryInfo: " + e);
			}
			categoryList = convertResData(jsonStr);
			if (delegate != null && categoryList != null && categoryList.size() > 0) {
				// new Handler() binds to the calling thread's Looper, so launchData runs later as
				// a posted message on that thread rather than inside this callback.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						delegate.launchData(categoryList, COLUMN_LOGIC_ACTION.GET_CATEGORY_INFO);
					}
				});
				isFromDisk = true;
			}
			
			// The error is reported only when the cache gave nothing to deliver, so the delegate
			// gets either the cached list or the error, not both.
			if (!isFromDisk) {
				ErrorInfo error = new ErrorInfo();
				error.setErrorCode(statusCode);
				error.setErrorMsg(throwable.getLocalizedMessage());
				error.setThrowable(throwable);
				
				if (delegate != null) {
					delegate.launchDataError(error);
				}
				
				Log.i(TAG, "getCategoryInfo: " + error);
			}
		}

	}

	/**
	 * 转换响应数据
	 * @param jsonStr
	 * @return
	 */
	private List<ColumnResDto> convertResData(String jsonStr) {
		// Never returns null: a null or empty string, or a parsed object without columns, gives an
		// empty list, e.g. "" gives []; malformed JSON lets Gson's exception reach the caller.
		List<ColumnResDto> result = new ArrayList<ColumnResDto>();
		if (!StringUtils.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			ColumnListResDto categoryRes = gson.fromJson(jsonStr, ColumnListResDto.class);
			
			if (categoryRes != null && categoryRes.getColumns() != null) {
				List<ColumnResDto> columnList = categoryRes.getColumns();
				result.addAll(columnList);
			}
		}
		
		return result;
	}

}
