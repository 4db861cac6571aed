package com.neusoft.bjd.news.logic;

import android.content.Context;

import com.neusoft.bjd.news.dao.SystemMsgDao;
import com.neusoft.bjd.news.entity.SysMsgEntity;

import java.util.List;

/**
 * ClassName:SystemMsgLogic
 */
public class SystemMsgLogic {
	private SystemMsgDao mSystemMsgDao;

	public SystemMsgLogic(Context context) {
		this.mSystemMsgDao = new SystemMsgDao(context);
	}
	/**
	 * getSysMsgList:
	 * @param startRecord 起始位置
	 * @param len 长度
	 * @return 消息列表
	 */
	public List<SysMsgEntity> getSysMsgList(int startRecord, int len) {
		// startRecord and len are passed to the DAO unchanged.
		return mSystemMsgDao.getSystemMsgList(startRecord, len);
	}
	/**
	 * setMsgRead: 设置消息阅读状态
	 * @param sysMsgEntity 消息实体
	 */
	public void setMsgRead(SysMsgEntity sysMsgEntity) {
		mSystemMsgDao.setMsgRead(sysMsgEntity);
	}
	/**
	 * getSystemMsgText:  系统信息标题文本
	 * @param title  栏目标题
	 * @return 标题文本（未读数 / 总数）
	 */
	public String getSystemMsgText(String title) {
		// The title is followed by unread and total counts, for example "News ( 3 / 10 ) ", with a
		// trailing space. The counts come from two separate DAO queries.
		StringBuffer sb = new StringBuffer();
		sb.append(title);
		sb.append(" ( ");
		sb.append(mSystemMsgDao.getMsgUnReadCount());
		sb.append(" / ");
		sb.append(mSystemMsgDao.getMsgTotalCount());
		sb.append(" ) ");
		return sb.toString();
	}
}
