package com.neusoft.bjd.news.helper;

import android.content.Context;
import android.widget.Toast;

import com.neusoft.bjd.news.entity.SysMsgEntity;
import com.neusoft.bjd.news.util.CommonUtil;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Handles taps on push notifications from the Umeng message library, and each action marks the
 * matching locally stored message as read. The launch, activity and URL actions first run the
 * library's default behaviour; the custom action instead shows the message's custom text as a long
 * toast.
 */
public class CustomUmengNotificationClickHandler extends
		UmengNotificationClickHandler {
	@Override
	public void launchApp(Context context, UMessage msg) {
		super.launchApp(context, msg);
		// code for launch
		readMsg(context, msg);
	}

	@Override
	public void openActivity(Context context, UMessage msg) {
		super.openActivity(context, msg);
		// code for open activity
		readMsg(context, msg);
	}

	@Override
	public void openUrl(Context context, UMessage msg) {
		super.openUrl(context, msg);
		// code for open web
		readMsg(context, msg);
	}

	/**
	 * There is no super call here, so only the read mark and the toast happen.
	 */
	@Override
	public void dealWithCustomAction(Context context, UMessage msg) {
		// code for custom action
		readMsg(context, msg);
		Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
	}

	/**
	 * msg标记为已读
	 * 
	 * @param context
	 * @param msg
	 */
	private void readMsg(Context context, UMessage msg) {
		FinalDb db = CommonUtil.getLocalDb(context);
		StringBuffer sbWhere = new StringBuffer();
		sbWhere.append("msgId = '");
		// Single quotes are doubled so the id stays inside the quoted literal; a null id is
		// appended as the text null.
		sbWhere.append(msg.msg_id == null ? null : msg.msg_id.replace("'", "''"));
		sbWhere.append("'");
		List<SysMsgEntity> list = db.findAllByWhere(SysMsgEntity.class,
				sbWhere.toString());
		if (null != list && list.size() >= 1) {
			SysMsgEntity entity = list.get(0);
			entity.setReadFlag(true);
			db.update(entity);
		}
	}
}
