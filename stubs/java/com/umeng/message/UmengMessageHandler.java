// Stand-in for the Umeng push message handler: receives messages handed to PushAgent.receive.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void handleMessage(Context context, UMessage msg) {
	}
}
