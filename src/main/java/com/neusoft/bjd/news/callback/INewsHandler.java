package com.neusoft.bjd.news.callback;

import com.neusoft.bjd.news.entity.NewsEntity;

import java.util.List;

/**
 * @Description: 新闻数据处理完成后接口
 * 
 */
public interface INewsHandler {
    /**
     * @Description: 正常加载完成
     * @param newsEntities 加载完成的新闻数据内容 total 新闻总数 message 消息提示
     * void
     */
    public void onLoadDataFinish(int total, List<NewsEntity> newsEntities,
            String message);
}
