/*
 * Loads the page list of a digital newspaper issue for one date, with a local database as
 * fallback. getOriginalList records the date and starts the request through AbsLogic. On success,
 * analyseJsonData turns the columns array into OriginalEntity rows, and loadDataFinished either
 * saves them for that date or, when no list arrived, reads the cache, then hands the result to the
 * IOriginalHandler. The handler must be set before a request finishes, and only one request at a
 * time fits an instance, because the shared selectDate field stamps, deletes and looks up rows.
 */
package com.neusoft.bjd.news.logic;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.bjd.news.callback.IOriginalHandler;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.entity.OriginalEntity;
import com.neusoft.bjd.news.util.CommonUtil;
import com.neusoft.bjd.news.util.LocalCacheUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字版日期列表
 * 
 */
public class DigitalPaperLogic extends AbsLogic {
	/** 数据列表 */
	private List<OriginalEntity> dataList;
	/** 界面handler */
	private IOriginalHandler mLogicHandler;
	/** 数据库操作 */
	private FinalDb db;
	/** 上下文 */
	private Context context;
	/** 选择的日期 */
	private String selectDate;

	public DigitalPaperLogic(Context context) {
		this.db = CommonUtil.getLocalDb(context);
		this.context = context;
	}

	/**
	 * 请求数字版列表
	 * 
	 * @param url
	 * @param date
	 */
	public void getOriginalList(String url, String date) {
		RequestParams params = new RequestParams();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(context));
		params.put(Constant.KEY_DATE, date);
		// The date is stored before the request so that analyseJsonData and the save and lookup
		// queries use it once the response comes back.
		selectDate = date;
		getNetJsonData(url, params);
	}

	@Override
	public Object analyseJsonData(JSONObject response) throws JSONException {
		JSONArray array = response.getJSONArray("columns");
		List<OriginalEntity> resultList = new ArrayList<OriginalEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jobj = (JSONObject) array.get(i);
			OriginalEntity originalEntity = new OriginalEntity();
			originalEntity.setImageNavigationPublishPath(jobj
					.getString("imageNavigationPublishPath"));
			originalEntity.setImagePublishPath(jobj
					.getString("imagePublishPath"));
			originalEntity
					.setPdfPublishPath(jobj.getString("pdfPublishPath"));
			// Takes the segment after the last slash; split drops trailing empty strings, so a
			// path ending in / yields the segment before it.
			String str =  jobj.getString("pdfPublishPath").split("/")[(jobj
					.getString("pdfPublishPath").split("/").length)-1];
			originalEntity
					.setLocalPdfPublishPath(LocalCacheUtil.getCacheImgDir(context) + "/" + str);
			originalEntity.setHtmlPublishPath(jobj
					.getString("htmlPublishPath"));
			originalEntity.setORIGINAL_PLATE_ORDER(jobj
					.getString("ORIGINAL_PLATE_ORDER"));
			// ODATE is the date the pages were asked for.
			originalEntity.setODATE(selectDate);
			originalEntity.setPID(jobj.getString("PID"));
			originalEntity.setOID(jobj.getString("OID"));
			originalEntity.setPNAME(jobj.getString("PNAME"));
			originalEntity.setNAVIGATION_IMAGE_NAME(jobj
					.getString("NAVIGATION_IMAGE_NAME"));
			resultList.add(originalEntity);
		}
		return resultList;
	}

	@Override
	public void loadDataFinished(int code, Object dataList, String msg) {
		// AbsLogic passes null after a network failure, a parse error or a non-zero result code,
		// and that null selects the cached list.
		this.dataList = (List<OriginalEntity>) dataList;
		// 网络请求结果为空
		if (null == dataList) {

			// 取得本地数据
			this.dataList = getOriginalList();
		} else {
			// 本地数据存储

			saveOriginalList((List<OriginalEntity>) dataList);

		}

		mLogicHandler.onLoadDataFinish(code, this.dataList, msg);
	}

	/**
	 * 保存数据
	 * 
	 * @param list
	 */
	public void saveOriginalList(List<OriginalEntity> list) {

		StringBuffer sbWhere = new StringBuffer();
		sbWhere.append("ODATE = '");
		sbWhere.append(selectDate == null ? null : selectDate.replace("'", "''"));
		sbWhere.append("'");
		// Deleting the date's rows first makes a repeated fetch replace the day's pages instead of
		// adding duplicates; the saves then run in one transaction.
		db.deleteByWhere(OriginalEntity.class, sbWhere.toString());
		db.beginTransaction();
		for (OriginalEntity entity : list) {
			db.save(entity);
		}

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 取得本地存储
	 * 
	 * @return
	 */
	public List<OriginalEntity> getOriginalList() {
		StringBuffer sbWhere = new StringBuffer();
		sbWhere.append("ODATE = '");
		sbWhere.append(selectDate == null ? null : selectDate.replace("'", "''"));
		sbWhere.append("'");
		List<OriginalEntity> list = db.findAllByWhere(OriginalEntity.class,
				sbWhere.toString(), "ORIGINAL_PLATE_ORDER");
		
		//如果本地没有数据去取数据库中最新的一期报纸
		
		if(null==list||list.size()==0){//如果选中的日期没有缓存数据
			
			// Putting LIMIT 1 inside the order-by text returns only the row with the greatest
			// ODATE, so the fallback shows the newest cached issue even though its date differs
			// from selectDate.
			List<OriginalEntity> temp = db.findAllByWhere(OriginalEntity.class,
					null, "ODATE DESC, ORIGINAL_PLATE_ORDER LIMIT 1 ");//数据库中最新的一期报纸的第一版
			
			if(null!=temp&&temp.size()!=0){//数据库中最新的报纸的一期
				
				StringBuffer sbWhere1 = new StringBuffer();
				sbWhere1.append("ODATE = '");
				sbWhere1.append(temp.get(0).getODATE());
				sbWhere1.append("'");
				list=db.findAllByWhere(OriginalEntity.class,
						sbWhere1.toString(), "ORIGINAL_PLATE_ORDER");
				
			}
			
		}

		return list;
	}

	/**
	 * mLogicHandler set
	 * 
	 * @param mLogicHandler
	 *            the mLogicHandler to set
	 */
	public void setmLogicHandler(IOriginalHandler mLogicHandler) {
		this.mLogicHandler = mLogicHandler;
	}

}
