/*
 * Fetches data from specialUrl with one asynchronous POST and hands the Gson-parsed SpecialResDto
 * to an IDataLaunch delegate, tagged SPECIAL_LOGIC_ACTION.GET_LIST. Non-200 statuses and transport
 * failures become an ErrorInfo for launchDataError. If no delegate is set, results are dropped and
 * failures are only logged.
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
import com.neusoft.bjd.news.dto.SpecialResDto;
import com.neusoft.bjd.news.util.CommonUtil;

import org.apache.http.Header;

/**
 * SpecialLogic. <br/>
 * 
 */
public class SpecialLogic {

	private String TAG = SpecialLogic.class.getName();

	private IDataLaunch delegate;
	
	public SpecialLogic() {
		super();
	}

	public IDataLaunch getDelegate() {
		return delegate;
	}

	public void setDelegate(IDataLaunch delegate) {
		this.delegate = delegate;
	}

	public void getSpecialInfo(RequestParams params, String specialUrl){
		// A null params is replaced by an empty set, so the POST carries no parameters.
		if (params == null) {
			params = new RequestParams();
		}
		AsyncHttpClient httpClient = CommonUtil.makeHttpClient();
		httpClient.post(specialUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				if(statusCode == 200){
					String jsonStr = CommonUtil.getResponseString(response);
					Gson gson = new Gson();
					SpecialResDto specialResDto = null;
					try{
						// A parse failure is only logged, and the delegate receives null.
						specialResDto = gson.fromJson(jsonStr,SpecialResDto.class);
					}catch(Exception ex){
						Log.w(TAG, ex);
					}
					
					//doLogic result
					if(delegate != null){
						delegate.launchData(specialResDto, SPECIAL_LOGIC_ACTION.GET_LIST);
					}
					
				}else{
					
					// A non-200 status is handed to onFailure with a NetworkException, so it is
					// reported like a transport failure, with that status as the error code.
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
				if(delegate  != null){
					delegate.launchDataError(ei);
				}
				Log.w(TAG, "doLogin: ", ei.getThrowable());
			}

		});
	}

	/**
	 * The only action tag this class sends; it lets a shared delegate identify this result.
	 */
	public static enum SPECIAL_LOGIC_ACTION {
		GET_LIST;
	}

}
