/*
 * One search category as an id and a name. Both are read-only here: no setter or constructor
 * assigns them.
 */
package com.neusoft.bjd.news.dto;

/**
 * 检索分类
 */
public class SearchTypeDto {

	/** 分类ID */
	private String typeId;

	/** 分类名称 */
	private String typeName;

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

}
