/*
 * For each pushed message, the default handling runs first. The message is then stored as an
 * unread SysMsgEntity through the shared FinalDb from CommonUtil. The message id, title and text
 * map to msgId, title and summary. The receive time is the moment of handling.
 */
package com.neusoft.bjd.news.helper;

import android.content.Context;

import com.neusoft.bjd.news.entity.SysMsgEntity;
import com.neusoft.bjd.news.util.CommonUtil;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Date;

/**
 * 推送消息处理：收到的消息作为未读系统消息存入本地数据库
 */
public class CustomUmengMessageHandler extends UmengMessageHandler {

	@Override
	public void handleMessage(Context context, UMessage msg) {
		// super is called first, so the library's own handling runs before the local save.
		super.handleMessage(context, msg);
		SysMsgEntity entity = new SysMsgEntity();
		entity.setMsgId(msg.msg_id);
		entity.setTitle(msg.title);
		entity.setSummary(msg.text);
		entity.setReceiveDate(new Date());
		entity.setReadFlag(false);
		CommonUtil.getLocalDb(context).save(entity);
	}
}
