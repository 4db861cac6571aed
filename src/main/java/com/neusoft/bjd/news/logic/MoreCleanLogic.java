/*
 * Clears locally cached content: the news, stored and original entity tables in one transaction,
 * then the cached image directory, the WebView databases and the app cache directory.
 */
package com.neusoft.bjd.news.logic;

import android.content.Context;

import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.entity.NewsStoreEntity;
import com.neusoft.bjd.news.entity.OriginalEntity;
import com.neusoft.bjd.news.util.CommonUtil;
import com.neusoft.bjd.news.util.LocalCacheUtil;

import net.tsz.afinal.FinalDb;

/**
 * 更多模块,清除缓存处理
 * 
 */
public class MoreCleanLogic {

	private Context mContext;

	public MoreCleanLogic(Context context) {
		mContext = context;
	}

	public void cleanCache() {
		// 清楚数据库
		FinalDb mFinalDb = CommonUtil.getLocalDb(mContext);
		mFinalDb.beginTransaction();
		// 清楚新闻数据表
		mFinalDb.deleteAll(NewsEntity.class);
		// 清楚收藏数据表
		mFinalDb.deleteAll(NewsStoreEntity.class);
		// 清楚原创数据表
		mFinalDb.deleteAll(OriginalEntity.class);
		// Marking success before endTransaction commits the three table deletions together.
		mFinalDb.setTransactionSuccessful();
		mFinalDb.endTransaction();
		String path = LocalCacheUtil.getHomeDir(mContext);

		CommonUtil.deleteFile(path + Constant.IMG_DIR);
		mContext.deleteDatabase(Constant.WEBVIEW_DB);
		mContext.deleteDatabase(Constant.WEBVIEW_CACHE_DB);
		// getCacheDir is the app's private cache directory, so every other file cached there is
		// removed as well.
		String dataCachePath = mContext.getCacheDir().getAbsolutePath();
		CommonUtil.deleteFile(dataCachePath);

	}

}
