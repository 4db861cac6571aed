/*
 * Runs two asynchronous POST requests, one for the search type list and one for a news search, and
 * reports each result to an IDataLaunch delegate. A 200 body is parsed by Gson into a response DTO
 * and passed to launchData with a LOGIC_ACTION value naming the request, so one delegate can serve
 * both. Any other status, and any transport failure, becomes an ErrorInfo sent to launchDataError.
 * If no delegate is set, results are dropped, though failures are still logged.
 */
package com.neusoft.bjd.news.logic;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.common.exception.NetworkException;
import com.neusoft.bjd.news.dto.NewsSearchResDto;
import com.neusoft.bjd.news.dto.SearchTypeResDto;
import com.neusoft.bjd.news.util.CommonUtil;

import org.apache.http.Header;

/**
 * SearchLogic. <br/>
 * 
 */
public class SearchLogic {

	private String TAG = SearchLogic.class.getName();

	/**
	 * Read inside the callbacks when they run, so it may be set or replaced after a request has
	 * started.
	 */
	private IDataLaunch delegate;
	
	
	public SearchLogic() {
		super();
	}

	/**
	 * Tags launchData calls so the delegate can tell a type-list result from a search result.
	 */
	public enum LOGIC_ACTION {
		GET_TYPE_LIST, DO_SEARCH;
	}

	public IDataLaunch getDelegate() {
		return delegate;
	}

	public void setDelegate(IDataLaunch delegate) {
		this.delegate = delegate;
	}

	public void getTypeList(RequestParams params, String searchUrl) {
		// A null params becomes an empty set, so the request is sent with no parameters;
		// searchNews does the same.
		if (params == null) {
			params = new RequestParams();
		}
		AsyncHttpClient httpClient = CommonUtil.makeHttpClient();
		httpClient.post(searchUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				if(statusCode == 200){
					String jsonStr = CommonUtil.getResponseString(response);
					Gson gson = new Gson();
					SearchTypeResDto searchTypeResDto = null;
					try{
						// An empty body makes Gson return null, and a parse failure is only logged;
						// either way null is passed to the delegate.
						searchTypeResDto = gson.fromJson(jsonStr,SearchTypeResDto.class);
					}catch(Exception ex){
						Log.w(TAG, ex);
					}
					//doLogic result
					if(delegate != null){
						delegate.launchData(searchTypeResDto, LOGIC_ACTION.GET_TYPE_LIST);
					}
					
				}else{
					
					// A non-200 status that reaches onSuccess is routed through onFailure with a
					// NetworkException, so the delegate receives launchDataError with that status.
					onFailure(statusCode, headers, response, new NetworkException());
					
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] response, Throwable e) {
				// Status, message and throwable are all filled in, so the delegate can show the
				// exception's localized message or inspect the throwable.
				ErrorInfo ei = new ErrorInfo();
				ei.setErrorCode(statusCode);
				ei.setErrorMsg(e.getLocalizedMessage());
				ei.setThrowable(e);
				if(delegate  != null){
					delegate.launchDataError(ei);
				}
				Log.w(TAG, ei.getThrowable());
			}

		});
	}
	
	public void searchNews(RequestParams params, String searchUrl){
		if (params == null) {
			params = new RequestParams();
		}
		AsyncHttpClient httpClient = CommonUtil.makeHttpClient();
		httpClient.post(searchUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				if(statusCode == 200){
					String jsonStr = CommonUtil.getResponseString(response);
					Gson gson = new Gson();
					NewsSearchResDto newsSearchResDto = null;
					try{
						// As with the type list, an empty body or a parse failure reaches the
						// delegate as null tagged DO_SEARCH, not as an error.
						newsSearchResDto = gson.fromJson(jsonStr,NewsSearchResDto.class);
					}catch(Exception ex){
						Log.w(TAG, ex);
					}
					
					//doLogic result
					if(delegate != null){
						delegate.launchData(newsSearchResDto, LOGIC_ACTION.DO_SEARCH);
					}
					
				}else{
					
					onFailure(statusCode, headers, response, new NetworkException());
					
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] response, Throwable e) {
				ErrorInfo ei = new ErrorInfo();
				ei.setErrorCode(statusCode);
				ei.setErrorMsg(e.getLocalizedMessage());
				ei.setThrowable(e);
				if(delegate != null){
					delegate.launchDataError(ei);
				}
				Log.w(TAG, ei.getThrowable());
			}

		});
	}
	
}
