/*
 * Loads a page of comments for one news item and posts new comments to a server, reporting each
 * outcome through an INewsCommentHandler. getCommentList builds a GET query and getNetJsonData
 * runs it asynchronously. The per-request response handler stores the status, message, count and
 * parsed list in its own fields, and onFinish hands them to loadDataFinished, which chooses the
 * success or failure callback. commitSocialComment posts the device id, news id and content
 * through postNewInfo, which reports a boolean and a localized message. setmLogicHandler must be
 * called before any request completes, since every callback uses the handler without a null check.
 */
package com.neusoft.bjd.news.logic;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.neusoft.bjd.news.R;
import com.neusoft.bjd.news.callback.INewsCommentHandler;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.CommentEntity;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论处理Logic
 * ClassName:NewsCommentLogic
 */
public class NewsCommentLogic {

	private String LOG_TAG = "NewsCommentLogic";

	/**
	 * Supplies the machine id for posts and the string resources for the success and failure
	 * messages; it is read inside network callbacks as well as when a request starts.
	 */
	private Context mContext;

	/**
	 * 评论UI回调接口
	 */
	private INewsCommentHandler mCommentHandler;

	public NewsCommentLogic(Context context) {
		this.mContext = context;
	}

	/**
	 * getCommentList: 获取指定新闻评论列表.
	 * 
	 * @param newsEntity
	 *            新闻实体
	 * @param startRecord
	 *            起始记录编号
	 * @param len
	 *            查询长度
	 * @param url
	 *            链接地址
	 */
	public void getCommentList(NewsEntity newsEntity, int startRecord, int len,
			String url) {
		// 拼装参数
		RequestParams params = new RequestParams();
		params.put("newsid", newsEntity.getNewsId());
		// startRecord and len are sent as given, so paging is decided by the server, and its total
		// comes back as dataCount.
		params.put(Constant.KEY_STARTRECORD, startRecord);
		params.put(Constant.KEY_LEN, len);
		getNetJsonData(url, params);
	}

	/**
	 * commitSocialComment:提交社会化评论数据.
	 * 
	 * @param newsEntity
	 *            新闻实体
	 * @param content
	 *            评论内容
	 * @param url
	 *            提交地址URL
	 */
	public void commitSocialComment(NewsEntity newsEntity, String content,
			String url) {
		// 拼装参数
		RequestParams params = new RequestParams();
		// The request body is encoded with Constant.DEFAULT_CHARSET, which applies to the comment
		// text.
		params.setContentEncoding(Constant.DEFAULT_CHARSET);
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		params.put("newsid", newsEntity.getNewsId());
		params.put("content", content);
		postNewInfo(params, url);
	}

	/**
	 * analyseJsonData:解析Json.
	 * 
	 * @param jsonObject
	 *            jsonObject
	 * @return commentEntities
	 * @throws JSONException
	 */
	private List<CommentEntity> analyseJsonData(JSONObject jsonObject)
			throws JSONException {
		Log.i(LOG_TAG, "解析Json");
		// 转换获得评论列表
		JSONArray jArray = jsonObject.getJSONArray("comment");
		// An empty comment array yields an empty list, and loadDataFinished still treats that as
		// success because only a null list means failure.
		List<CommentEntity> commentEntities = new ArrayList<CommentEntity>();

		for (int i = 0; i < jArray.length(); i++) {
			JSONObject jobj = (JSONObject) jArray.get(i);

			CommentEntity commentEntity = new CommentEntity();
			// Every field is read with getString, so one missing key throws JSONException,
			// onSuccess discards the whole list, and the load reports failure.
			commentEntity.setCommentDescription(jobj.getString("CONTENT"));
			commentEntity.setCommentTime(jobj.getString("UPDATEDATE"));
			commentEntity.setCommentAnswer(jobj.getString("ANSWER"));
			// The commenter name shown to the user is taken from the IP field.
			commentEntity.setUserName(jobj.getString("IP"));
			commentEntities.add(commentEntity);
		}
		return commentEntities;
	}

	/**
	 * getNetJsonData: 获取网络Json数据.
	 * 
	 * @param url
	 *            链接地址
	 * @param params
	 *            Http参数
	 * 
	 */
	private void getNetJsonData(String url, RequestParams params) {

		AsyncHttpClient httpClient = CommonUtil.makeHttpClient();
		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			// These fields belong to the handler created for each call, so concurrent loads share
			// no state; each field stays null or 0 until a callback sets it.
			private List<CommentEntity> mDataList;
			private String mMsg;
			private int dataCount;
			private int mStatus;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				// Every status that reaches onSuccess is kept. For a non-200 status the list stays
				// null, so loadDataFinished reports failure with that status.
				mStatus = statusCode;
				if (statusCode == 200) {
					try {
						// 转换结果
						JSONObject jsonResult = (JSONObject) CommonUtil
								.parseJsonResponse(response);

						// Keys are read in this order. If dataCount is missing, mMsg is already
						// set and the failure shows the server message. If the code key is
						// missing, mMsg stays null and the default network message is used.
						int err = jsonResult.getInt(Constant.KEY_CODE);
						mMsg = jsonResult.getString(Constant.KEY_MSG);
						// A nonzero code leaves mDataList null. For example, code 5 with HTTP
						// status 200 reports failure carrying the server's msg, and dataCount is
						// not used.
						dataCount = jsonResult.getInt("dataCount");
						// 转换成功后跳出并转入数据
						if (err == 0) {
							// 解析Json转换为实体
							mDataList = analyseJsonData(jsonResult);
						}
					} catch (Exception e) {
						// 转换错误,提示获取失败
						mDataList = null;
						Log.i(LOG_TAG, "数据转换错误。" + e.getStackTrace());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 错误处理
				mStatus = statusCode;
				mDataList = null;
				Log.i(LOG_TAG, "网络访问失败。" + error.getStackTrace());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after onSuccess or onFailure, so loadDataFinished sees the fields
				// they set and is called once per request.
				loadDataFinished(mStatus, mDataList, mMsg, dataCount);
			}

		});// 执行结束。
	}

	/**
	 * loadDataFinished: 评论数据导入结果.
	 * 
	 * @param status
	 *            回复状态
	 * @param dataList
	 *            数据集合
	 * @param msg
	 *            返回信息
	 * @param dataCount
	 *            总记录数
	 */
	private void loadDataFinished(int status, Object dataList, String msg,
			int dataCount) {

		// 结果通知UI层处理
		if (status == 200 && dataList != null) {
			// 功能处理成功
			mCommentHandler.onLoadDataFinish((List<CommentEntity>) dataList,
					dataCount);

		} else {
			// 功能处理失败
			ErrorInfo errorInfo = new ErrorInfo();
			// The error code is the HTTP status, so a request the server refuses with a nonzero
			// code is still reported with code 200.
			errorInfo.setErrorCode(status);

			// 错误信息
			if (StringUtils.isEmpty(msg)) {
				// A null or empty msg, as after a transport failure, falls back to the common
				// network-failure string.
				String errMsg = mContext.getResources().getString(
						R.string.common_msg_network_fail);
				errorInfo.setErrorMsg(errMsg);
			} else {
				errorInfo.setErrorMsg(msg);
			}
			mCommentHandler.onLoadDataFailed(errorInfo);
		}
	}

	/**
	 * postNewInfo:提交评论. post方式提交
	 * 
	 * @param params
	 * @param url
	 */
	private void postNewInfo(RequestParams params, String url) {
		// 异步执行网络访问
		AsyncHttpClient httpClient = CommonUtil.makeHttpClient();
		httpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 提交失败直接显示失败信息
				Log.i(LOG_TAG, "评论提交失败" + error.getStackTrace());
				// A transport failure always reports false with the generic network-failure text,
				// and the response body is not read.
				String errMsg = mContext.getResources().getString(
						R.string.common_msg_network_fail);
				mCommentHandler.onCommentFinish(false, errMsg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				if (statusCode == 200) {
					// 提交成功执行
					JSONObject jsonResult = (JSONObject) CommonUtil
							.parseJsonResponse(response);
					// Any exception inside the try leaves posted false, which selects the
					// network-failure message below.
					boolean posted = false;
					try {
						// The comment counts as posted only when the body has dataCount and code 0.
						jsonResult.getString("dataCount");
						posted = jsonResult.getInt(Constant.KEY_CODE) == 0;
					} catch (Exception e) {
						Log.i(LOG_TAG, "数据转换错误。" + e.getStackTrace());
						e.printStackTrace();
					}
					// The message resource follows posted: true gives the comment-success string
					// and false gives the network-failure string.
					String errMsg = mContext.getResources().getString(posted
							? R.string.common_msg_comment_success : R.string.common_msg_network_fail);
					mCommentHandler.onCommentFinish(posted, errMsg);
				} else {
					// 提交失败直接显示提交失败信息
					String msg = mContext.getResources().getString(
							R.string.common_msg_network_fail);
					mCommentHandler.onCommentFinish(false, msg);
				}
			}

		});
	}

	/**
	 * All load and post results go to this single handler when their callbacks run, so calling
	 * this again also redirects results for requests already in flight.
	 */
	public void setmLogicHandler(INewsCommentHandler mLogicHandler) {
		this.mCommentHandler = mLogicHandler;
	}

}
