package com.neusoft.bjd.news.dto;

import java.util.List;

/**
 * 查询分类返回参数
 *
 */
public class SearchTypeResDto {

	/**
	 * Stays null until setSearchType is called; the setter keeps the caller's list itself, not a
	 * copy.
	 */
	private List<SearchTypeDto> searchType;

	/**
	 * @return the searchType
	 */
	public List<SearchTypeDto> getSearchType() {
		return searchType;
	}

	/**
	 * @param searchType
	 *            the searchType to set
	 */
	public void setSearchType(List<SearchTypeDto> searchType) {
		this.searchType = searchType;
	}

}
