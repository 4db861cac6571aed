// Stand-in for the Umeng notification click handler: runs the action a clicked message names.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void handleMessage(Context context, UMessage msg) {
		if ("go_app".equals(msg.after_open)) {
			launchApp(context, msg);
		} else if ("go_url".equals(msg.after_open)) {
			openUrl(context, msg);
		} else if ("go_activity".equals(msg.after_open)) {
			openActivity(context, msg);
		} else if ("go_custom".equals(msg.after_open)) {
			dealWithCustomAction(context, msg);
		}
	}

	public void launchApp(Context context, UMessage msg) {
		start(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	public void openActivity(Context context, UMessage msg) {
		start(context, new Intent().setClassName(context, msg.activity));
	}

	public void openUrl(Context context, UMessage msg) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url)));
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	private static void start(Context context, Intent intent) {
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
