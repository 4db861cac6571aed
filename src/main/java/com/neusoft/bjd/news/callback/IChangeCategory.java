package com.neusoft.bjd.news.callback;

import com.neusoft.bjd.news.dto.ColumnResDto;

/**
 * @ClassName: IChangeCategory 
 * @Description: 分类选择变化，回调函数
 * 
 */
public interface IChangeCategory {
	/**
	 * @Description: 选择的分类变化
	 * @param column
	 * void
	 */
	public void onChangeCategory(ColumnResDto column);
}
