package com.neusoft.bjd.news.callback;

import com.neusoft.bjd.news.entity.OriginalEntity;

import java.util.List;

/**
 * @Description: 原报数据处理完成后接口
 * 
 */
public interface IOriginalHandler {
	/**
	 * @Description: 正常加载完成
	 * @param originalEntities 加载完成的原报数据内容
	 * void
	 */
	public void onLoadDataFinish(int total, List<OriginalEntity> originalEntities, String message);
}
