package com.neusoft.bjd.news.callback;

import com.neusoft.bjd.news.common.ErrorInfo;

/**
 * @ClassName: IDataLaunch 
 * @Description: 数据加载完成后的回调函数接口
 * 
 */
public interface IDataLaunch {
    /**
     * @Description: 正常加载完成
     * @param data 返回的业务数据
     * @param total 业务数据条数
     * void
     */
    public void launchData(Object data, Object total);
    
    /**
     * @Description: 出错处理
     * @param errorInfo 错误信息
     * void
     */
    public void launchDataError(ErrorInfo errorInfo);
}
