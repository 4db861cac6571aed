/*
 * Wraps NewsStoreDao to check, add, remove and list stored (favorite) news, so callers work only
 * with NewsEntity. Each write converts the NewsEntity to a NewsStoreEntity field by field, and
 * each read converts back the other way, so the two copy methods must keep the same field list.
 * The DAO is the only state; this class adds no caching or checks of its own.
 */
package com.neusoft.bjd.news.logic;

import android.content.Context;

import com.neusoft.bjd.news.dao.NewsStoreDao;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.entity.NewsStoreEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新闻收藏处理Logic
 * ClassName:NewsStoreLogic
 */
public class NewsStoreLogic {

	/**
	 * Created from the constructor's Context; every public method delegates to it.
	 */
	private NewsStoreDao mStoreDao;
	
	public NewsStoreLogic(Context context){
		mStoreDao = new NewsStoreDao(context);
	}
	
	/**
	 * newsIsStored:新闻是否已经收藏. 
	 * @param newsEntity 新闻实体
	 * @return true:已经收藏, false:没有收藏
	 */
	public boolean newsIsStored(NewsEntity newsEntity){
		return  mStoreDao.newsIsStored(newsEntity);
	}
	

	/**
	 * doStoreNews:收藏新闻. 
	 *
	 * @param newsEntity 新闻实体
	 */
	public void doStoreNews(NewsEntity newsEntity){
		// Nothing here checks whether the news is already stored; any handling of duplicates is
		// left to the DAO.
		NewsStoreEntity newsStoreEntity = this.convertNewsToStore(newsEntity);
		mStoreDao.doStoreNews(newsStoreEntity);
	}
	
	/**
	 * dounStoreNews:取消收藏新闻. 
	 * @param newsEntity 新闻实体
	 */
	public void dounStoreNews(NewsEntity newsEntity){
		// Removal goes through the same conversion, so the DAO receives a store entity that also
		// carries a fresh store date.
		NewsStoreEntity newsStoreEntity = this.convertNewsToStore(newsEntity);
		mStoreDao.dounStoreNews(newsStoreEntity);
	}
	
	/**
	 * getStoreNewsList: 获取收藏新闻列表.
	 * @param startRecord 开始记录
	 * @param len 查询长度
	 * @return List<NewsEntity> 列表
	 */
	public List<NewsEntity> getStoreNewsList(int startRecord, int len){
		List<NewsStoreEntity> newsStoreList = mStoreDao.getStoreNewsList(startRecord, len);
		List<NewsEntity> newsList = new ArrayList<NewsEntity>();
		// A null DAO result is passed on as null rather than as an empty list, so callers can tell
		// "no result" apart from "no stored news".
		if(newsStoreList == null){
			newsList = null;
		}else{
			// Order follows the DAO list. For example, three stored rows give three NewsEntity
			// objects in the same order.
			for(NewsStoreEntity newsStore : newsStoreList){
				newsList.add(this.convertStoreToNews(newsStore));
			}
		}
		return newsList;
	}
	
	/**
	 * convertNewsToStore:新闻实体转换为收藏新闻实体.
	 * @param newsEntity 新闻实体
	 * @return 新闻收藏实体
	 */
	private NewsStoreEntity convertNewsToStore(NewsEntity newsEntity){
		NewsStoreEntity newsStoreEntity = new NewsStoreEntity();
		newsStoreEntity.setRownum(newsEntity.getRownum());
		newsStoreEntity.setNewsId(newsEntity.getNewsId());
		newsStoreEntity.setTitle(newsEntity.getTitle());
		newsStoreEntity.setCid(newsEntity.getCid());
		newsStoreEntity.setNewsUrl(newsEntity.getNewsUrl());
		newsStoreEntity.setSummary(newsEntity.getSummary());
		newsStoreEntity.setSequence(newsEntity.getSequence());
		newsStoreEntity.setLastUpdateTime(newsEntity.getLastUpdateTime());
		newsStoreEntity.setPublishDate(newsEntity.getPublishDate());
		newsStoreEntity.setPicUrl(newsEntity.getPicUrl());
		newsStoreEntity.setCommentCount(newsEntity.getCommentCount());
		// The store date is the time of conversion and is not copied from the news. It is the only
		// field set here that NewsEntity lacks.
		newsStoreEntity.setStoreDate(new Date());
		newsStoreEntity.setType(newsEntity.getType());
		newsStoreEntity.setShareUrl(newsEntity.getShareUrl());
		return newsStoreEntity;
	}
	
	/**
	 * convertStoreToNews:收藏新闻实体转化成新闻实体.
	 * @param newsStoreEntity 收藏新闻实体
	 * @return 新闻实体
	 */
	private NewsEntity convertStoreToNews(NewsStoreEntity newsStoreEntity){
		// storeDate is not copied back, so the returned NewsEntity does not record when it was
		// stored.
		NewsEntity newsEntity = new NewsEntity();
		newsEntity.setRownum(newsStoreEntity.getRownum());
		newsEntity.setNewsId(newsStoreEntity.getNewsId());
		newsEntity.setTitle(newsStoreEntity.getTitle());
		newsEntity.setCid(newsStoreEntity.getCid());
		newsEntity.setNewsUrl(newsStoreEntity.getNewsUrl());
		newsEntity.setSummary(newsStoreEntity.getSummary());
		newsEntity.setSequence(newsStoreEntity.getSequence());
		newsEntity.setLastUpdateTime(newsStoreEntity.getLastUpdateTime());
		newsEntity.setPublishDate(newsStoreEntity.getPublishDate());
		newsEntity.setPicUrl(newsStoreEntity.getPicUrl());
		newsEntity.setCommentCount(newsStoreEntity.getCommentCount());
		newsEntity.setType(newsStoreEntity.getType());
		newsEntity.setShareUrl(newsStoreEntity.getShareUrl());
		return newsEntity;
	}
	
}
