/*
 * Carries the list of ColumnResDto from a column list response. It has only a getter, so columns
 * is null until something fills the field directly.
 */
package com.neusoft.app.beijingevening.phone.dto;

import java.util.List;

import com.neusoft.bjd.news.dto.ColumnResDto;

/**
 * 版块列表返回参数
 *
 */
public class ColumnListResDto {

	/** 版块列表 */
	private List<ColumnResDto> columns;

	/**
	 * @return the columns
	 */
	public List<ColumnResDto> getColumns() {
		return columns;
	}

}
