/*
 * Loads one page of a column's news with a POST, turns the JSON "news" array into NewsEntity
 * objects, saves them through NewsDao and passes them to the IDataLaunch delegate tagged
 * LOAD_NEWS. When the request fails, returns a non-200 status or cannot be parsed, the same page
 * is read from NewsDao by column ID, start record and length instead. An ErrorInfo goes to
 * launchDataError only when that read yields no rows. getNewsListInfo creates the NewsDao, so it
 * must run before either handler method, which both use it.
 */
package com.neusoft.app.beijingevening.phone.logic;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.neusoft.app.beijingevening.phone.dto.NewsReqDto;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.common.exception.NetworkException;
import com.neusoft.bjd.news.dao.NewsDao;
import com.neusoft.bjd.news.dto.ColumnResDto;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻相关业务逻辑类
 */
public class NewsLogic {
	private String TAG = NewsLogic.class.getName();
	/** 接口回调对象 */
	private IDataLaunch delegate;
	/** 新闻数据库操作对象 */
	private NewsDao newsDao;
	
	/** 回调接口动作对象 */
	public static enum LOGIC_ACTION {
		LOAD_NEWS
	}
	
	public IDataLaunch getDelegate() {
		return delegate;
	}

	public void setDelegate(IDataLaunch delegate) {
		this.delegate = delegate;
	}

	/**
	 * 读取新闻列表
	 * @param ctx
	 * @param url
	 * @param reqDto
	 */
	public void getNewsListInfo(final Context ctx, String url, NewsReqDto reqDto) {
		RequestParams params = new RequestParams();
		// A null reqDto sends a request with no parameters.
		if (reqDto != null) {
			params.put(Constant.KEY_UDID, reqDto.getUdid()); // 设备ID
			params.put(Constant.KEY_STARTRECORD, reqDto.getStartrecord()); // 起始记录数
			params.put(Constant.KEY_LEN, reqDto.getLen()); // 记录数长度
			params.put(Constant.KEY_CID, reqDto.getCid()); // 栏目ID
		}
		// The DAO is created on the first call and reused afterwards; the handler below reads and
		// writes through it.
		if (newsDao == null) {
			newsDao = new NewsDao(ctx);
		}
		
		AsyncHttpClient httpClient = CommonUtil.makeHttpClient();
		// reqDto travels with the handler: success stamps its cid on every entity, and failure
		// uses its paging values to query the cache.
		httpClient.post(url, params, new NewsResponseHandler(reqDto));
		
	}

	/**
	 * 新闻请求响应处理类
	 */
	private class NewsResponseHandler extends AsyncHttpResponseHandler {
		private NewsReqDto reqDto;
		
		public NewsResponseHandler(NewsReqDto reqDto) {
			this.reqDto = reqDto;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			// Only 200 is treated as success; any other status, e.g. 204, goes to the cache
			// fallback with a NetworkException.
			if (statusCode == 200) {
				List<NewsEntity> dataList = new ArrayList<NewsEntity>();
				try {
					JSONObject jobj = (JSONObject)CommonUtil.parseJsonResponse(response);
					// Every array element must carry each field read below; a missing key or a
					// wrong type throws JSONException, and the catch sends the whole page to the
					// cache fallback instead of delivering a partial list.
					JSONArray array = jobj.getJSONArray("news");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject)array.get(i);
						NewsEntity newsEntity = new NewsEntity();
						newsEntity.setRownum(obj.getInt("rownum"));
						newsEntity.setNewsId(obj.getString("id"));
						newsEntity.setTitle(obj.getString("title"));
						newsEntity.setCid(reqDto.getCid());
						newsEntity.setNewsUrl(obj.getString("newsUrl"));
						newsEntity.setType(obj.getInt("type"));
						newsEntity.setSummary(obj.getString("summary"));
						newsEntity.setSequence(obj.getInt("sequence"));
						newsEntity.setLastUpdateTime(obj.getString("lastUpdateTime"));
						newsEntity.setPublishDate(obj.getString("publishDate"));
						newsEntity.setPicUrl(obj.getString("picUrl"));
						newsEntity.setCommentCount(obj.getInt("commentCount"));
						newsEntity.setShareUrl(obj.getString("shortUrl"));
						dataList.add(newsEntity);
					}
					Log.i(TAG, "网络加载数据成功，更新缓存数据");
					// The parsed page is handed to NewsDao before the delegate sees it; an
					// exception from saving also lands in the catch and so in the cache fallback.
					newsDao.saveNewsList(dataList);
					if (delegate != null) {
						delegate.launchData(dataList, LOGIC_ACTION.LOAD_NEWS);
					}
					return;
				} catch (Exception e) {
					onFailure(statusCode, headers, response, e);
				}
			} else {
				onFailure(statusCode, headers, response, new NetworkException());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] response, Throwable throwable) {
			Log.i(TAG, "网络加载数据失败，读取缓存数据");
			// The cache query mirrors the request: the column ID goes in as a ColumnResDto
			// plateId, with the same start record and length, e.g. start 20 and length 10 asks for
			// that same slice.
			int startrecord = reqDto.getStartrecord();
			int len = reqDto.getLen();
			String cid = reqDto.getCid();
			
			ColumnResDto columnDto = new ColumnResDto();
			columnDto.setPlateId(cid);
			List<NewsEntity> newsList = newsDao.getNewsList(columnDto, startrecord, len);
			// The cache is used when it holds at least one row; none reports the error instead.
			if (newsList != null && newsList.size() > 0) {
				if (delegate != null) {
					delegate.launchData(newsList, LOGIC_ACTION.LOAD_NEWS);
				}
			} else {
				ErrorInfo error = new ErrorInfo();
				error.setErrorCode(statusCode);
				error.setErrorMsg(throwable.getLocalizedMessage());
				error.setThrowable(throwable);
				if (delegate != null) {
					delegate.launchDataError(error);
				}
				Log.w(TAG, "doLogin: ", error.getThrowable());
			}
		}
		
	}
}
