/*
 * Stores and reads news list rows in the local database obtained from CommonUtil.getLocalDb.
 * saveNewsList upserts each item by its news id inside one transaction, and getNewsList returns
 * one page of a column's items, newest lastUpdateTime first.
 */
package com.neusoft.bjd.news.dao;

import android.content.Context;
import android.util.Log;

import com.neusoft.bjd.news.dto.ColumnResDto;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.util.CommonUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class NewsDao {

    private String LOG_TAG = "NewsDao";
    
    private FinalDb mFinalDB;
    
    private Context mContext;
    
    public NewsDao(Context context) {
        mContext = context;
        
        mFinalDB = CommonUtil.getLocalDb(mContext);
    }
    
    /**
     * @Description: 保存新闻一览数据
     * @param newsList
     * void
     */
    public void saveNewsList(List<NewsEntity> newsList) {
        Log.i(LOG_TAG, "保存新闻一览数据 saveServiceList");
        
        mFinalDB.beginTransaction();
        
        // Each item is looked up by newsID: no match means insert, otherwise the existing row is
        // overwritten through the same where clause, so an id repeated in the list ends up holding
        // its last occurrence.
        for (NewsEntity news : newsList) {
            StringBuffer sbWhere = new StringBuffer();
            sbWhere.append("newsID = '");
            // 转义单引号，防止SQL注入
            sbWhere.append(String.valueOf(news.getNewsId()).replace("'", "''"));
            sbWhere.append("'");
            
            List<NewsEntity> tmpList = mFinalDB.findAllByWhere(
                    NewsEntity.class, sbWhere.toString());
            if (tmpList == null || tmpList.size() == 0) {
                mFinalDB.save(news);
            } else {
                mFinalDB.update(news, sbWhere.toString());
            }
        }
        
        // Marking success before ending the transaction commits every insert and update together.
        mFinalDB.setTransactionSuccessful();
        mFinalDB.endTransaction();
    }
    
    /**
     * @Description: 获取新闻一览数据
     * @param column
     * @return List<NewsEntity>
     */
    public List<NewsEntity> getNewsList(ColumnResDto column, int current, int len) {
        Log.i(LOG_TAG, "从本地获取新闻一览 getNewsList");
        
        StringBuffer sbWhere = new StringBuffer();
        sbWhere.append("cid = '");
        // Quotes are doubled as in saveNewsList so the plate id stays inside the SQL string
        // literal.
        sbWhere.append(String.valueOf(column.getPlateId()).replace("'", "''"));
        sbWhere.append("'");
        
        StringBuffer sbOrder = new StringBuffer();
        sbOrder.append("lastUpdateTime DESC LIMIT ");
        sbOrder.append(len);
        sbOrder.append(" OFFSET ");
        // current is 1-based: current 1 with len 10 gives LIMIT 10 OFFSET 0, rows 1 to 10.
        sbOrder.append(current - 1);
        
        return mFinalDB.findAllByWhere(NewsEntity.class, 
                sbWhere.toString(), sbOrder.toString());
    }
}
