/*
 * Manages stored news entries in the local database: checks whether a news id has a stored row,
 * inserts a stored entry, deletes stored rows by news id, and pages through stored entries by
 * storeDate, newest first. Checking and storing are separate calls that the caller combines.
 */
package com.neusoft.bjd.news.dao;

import android.content.Context;
import android.util.Log;

import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.entity.NewsStoreEntity;
import com.neusoft.bjd.news.util.CommonUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class NewsStoreDao {

    private String LOG_TAG = "NewsStoreDao";
    
    private FinalDb mFinalDB;
    
    private Context mContext;
    
    public NewsStoreDao(Context context) {
        mContext = context;
        
        mFinalDB = CommonUtil.getLocalDb(mContext);
    }
    
    /**
     * @Description: 新闻是否收藏
     * @param news
     * @return boolean
     */
    public boolean newsIsStored(NewsEntity news) {
        Log.i(LOG_TAG, "判断新闻是否收藏 newsIsStored");
        
        StringBuffer sbWhere = new StringBuffer();
        sbWhere.append("newsId = '");
        // 转义单引号，防止SQL注入
        sbWhere.append(String.valueOf(news.getNewsId()).replace("'", "''"));
        sbWhere.append("'");
        
        mFinalDB.findCount(NewsEntity.class);
        
        int count = mFinalDB.findCountByWhere(NewsStoreEntity.class, 
                sbWhere.toString());
        
        // Any count above zero counts as stored, so several rows for one id still give true.
        return (count > 0) ? true : false;
    }
    
    /**
     * @Description: 收藏新闻
     * @param storeNews
     * void
     */
    public void doStoreNews(NewsStoreEntity storeNews) {
        Log.i(LOG_TAG, "收藏新闻 doStoreNews");
        // Inserts without consulting newsIsStored, so deciding whether to store is left to the
        // caller.
        mFinalDB.save(storeNews);
    }
    
    /**
     * @Description: 取消收藏新闻
     * @param storeNews
     * void
     */
    public void dounStoreNews(NewsStoreEntity storeNews) {
        Log.i(LOG_TAG, "取消收藏新闻 dounStoreNews");
        
        StringBuffer sbWhere = new StringBuffer();
        sbWhere.append("newsId = '");
        sbWhere.append(String.valueOf(storeNews.getNewsId()).replace("'", "''"));
        sbWhere.append("'");
        
        // Removes every stored row whose newsId matches, not just one, so duplicates go together.
        mFinalDB.deleteByWhere(NewsStoreEntity.class, sbWhere.toString());
    }
    
    /**
     * @Description: 获取收藏新闻一览数据
     * @param current
     * @param len
     * @return List<NewsStoreEntity>
     */
    public List<NewsStoreEntity> getStoreNewsList(int current, int len) {
        Log.i(LOG_TAG, "获取收藏新闻一览 getStoreNewsList");
        
        StringBuffer sbOrder = new StringBuffer();
        sbOrder.append("storeDate DESC LIMIT ");
        sbOrder.append(len);
        sbOrder.append(" OFFSET ");
        // Same 1-based paging as the other DAOs: current 21 with len 10 gives LIMIT 10 OFFSET 20,
        // the third page.
        sbOrder.append(current - 1);
        
        return mFinalDB.findAll(NewsStoreEntity.class, sbOrder.toString());
    }
}
