/*
 * Wraps the list of NewsEntity from a search response. It has only a getter, so news is null until
 * the field is filled directly.
 */
package com.neusoft.bjd.news.dto;

import com.neusoft.bjd.news.entity.NewsEntity;
import java.util.List;

/**
 * 新闻检索返回参数
 */
public class NewsSearchResDto {

	/** 新闻列表 */
	private List<NewsEntity> news;

	public List<NewsEntity> getNews() {
		return news;
	}

}
