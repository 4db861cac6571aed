/*
 * Fetches the weather for one city code over HTTP, stores it as the local weather record and
 * passes it to the handler. getWeather builds the URL and unwraps the "weatherinfo" object from
 * the reply. It parses that object with Gson, saves it through saveWeather and sends a one-element
 * WeatherListResDto to netReqHandler with a null action. A non-200 status or a reply without that
 * field reaches the handler as an ErrorInfo.
 */
package com.neusoft.bjd.news.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.common.exception.NetworkException;
import com.neusoft.bjd.news.dto.WeatherListResDto;
import com.neusoft.bjd.news.dto.WeatherResDto;
import com.neusoft.bjd.news.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherLogic {

	/**
	 * The base can be overridden with the news.weather.url system property; otherwise the built-in
	 * default is used.
	 */
	public static final String WEATHER_REQ_URI = System.getProperty("news.weather.url", "http://www.weather.com.cn/data/cityinfo/");
	
	private Context context = null;
	
	private IDataLaunch netReqHandler = null;
	
	private WeatherListResDto weatherListResDto = null;
	
	private FinalDb mFinalDB;
	
	public WeatherLogic(Context context){
		this.context = context;
		mFinalDB = CommonUtil.getLocalDb(context);
	}
	
	public void getWeather(String cityCode){
		// The city code is appended to the base with a .html suffix. For example, code "abc" gives
		// base + "abc.html", so the base must end in a slash for the path to join.
		final String requestUrl = String.format("%s%s.html",WEATHER_REQ_URI,cityCode);
		AsyncHttpClient httpClient = CommonUtil.makeHttpClient();
		httpClient.get(requestUrl, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				if (statusCode == 200) {
					JSONObject resJsonObject = null;
					String realJson = null;
					try {
						resJsonObject = new JSONObject(CommonUtil
								.getResponseString(responseBody));
						// getString returns the nested object as its JSON text, which Gson parses
						// below.
						realJson = resJsonObject.getString("weatherinfo");
					} catch (JSONException e) {
						
						// A missing or malformed field is reported like a network failure, and the
						// return keeps the success path from parsing a null string.
						onFailure(statusCode, headers, responseBody,
								new NetworkException());
						return;
					}
					
					Gson gson = new Gson();
					WeatherResDto weather = gson.fromJson(realJson, new TypeToken<WeatherResDto>() {

					}.getType());
					saveWeather(weather);
					List<WeatherResDto> weatherList = new ArrayList<WeatherResDto>();
					weatherList.add(weather);
					weatherListResDto = new WeatherListResDto();
					weatherListResDto.setWeather(weatherList);
					if(netReqHandler != null){
						netReqHandler.launchData(weatherListResDto, null);
					}
					
				} else {
					onFailure(statusCode, headers, responseBody,
							new NetworkException());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ErrorInfo errorInfo = new ErrorInfo();
				errorInfo.setErrorCode(statusCode);
				errorInfo.setErrorMsg(error.getLocalizedMessage());
				errorInfo.setThrowable(error);
				if(netReqHandler != null){
					netReqHandler.launchDataError(errorInfo);
				}
			}
		});
	}
	
	public void saveWeather(WeatherResDto weather) {
		
		mFinalDB.beginTransaction();
		// With no stored row, the weather is inserted; otherwise update is called with a null
		// condition instead of saving a new row.
		List<WeatherResDto> tmpList = mFinalDB.findAllByWhere(WeatherResDto.class, null);
		if (tmpList == null || tmpList.size() == 0) {
			mFinalDB.save(weather);
		}else{
			mFinalDB.update(weather, null);
		}
		// Marking success before ending the transaction commits the check and the write together.
		mFinalDB.setTransactionSuccessful();
		mFinalDB.endTransaction();
	}

	public IDataLaunch getNetReqHandler() {
		return netReqHandler;
	}

	public void setNetReqHandler(IDataLaunch netReqHandler) {
		this.netReqHandler = netReqHandler;
	}
	
	
}
