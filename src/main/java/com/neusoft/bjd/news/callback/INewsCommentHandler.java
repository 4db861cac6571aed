package com.neusoft.bjd.news.callback;

import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.CommentEntity;

import java.util.List;

/**
 * Callback for comments: loading results and post results. A failed load arrives through
 * onLoadDataFailed, not through onLoadDataFinish.
 */
public interface INewsCommentHandler {
    /**
     * @Description: 正常加载完成
     * @param entities 加载完成的评论数据内容 total 评论总数
     * void
     */
    void onLoadDataFinish(List<CommentEntity> entities, int total);
    
    /**
     * @Description: 评论成功与否的接口
     * @param success 评论是否成功 message 消息提示
     * void
     */
    void onCommentFinish(boolean success, String message);
    
    /**
     * @Description: 加载评论失败提示信息
     * @param errorInfo 错误信息
     * void
     */
    public void onLoadDataFailed(ErrorInfo errorInfo);
}
