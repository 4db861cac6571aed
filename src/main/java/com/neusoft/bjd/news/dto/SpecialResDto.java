/*
 * The read-only result for a special topic: a title, a summary and its NewsEntity list. No setter
 * or constructor assigns them, so each stays null until filled directly.
 */
package com.neusoft.bjd.news.dto;

import com.neusoft.bjd.news.entity.NewsEntity;
import java.util.List;

/**
 * 专题返回参数
 */
public class SpecialResDto {

	/** 专题标题 */
	private String specialTitle;

	/** 专题摘要 */
	private String specialSummary;

	/** 专题新闻列表 */
	private List<NewsEntity> newsList;

	public String getSpecialTitle() {
		return specialTitle;
	}

	public String getSpecialSummary() {
		return specialSummary;
	}

	public List<NewsEntity> getNewsList() {
		return newsList;
	}

}
