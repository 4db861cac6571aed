// Stand-in for the Umeng push agent (outside service): keeps the handlers and hands them messages.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

	static final String PREFS = "umeng_push";
	static final String KEY_TOKEN = "device_token";
	private static PushAgent sInstance;
	private Context mContext;
	private UmengMessageHandler mMessageHandler;
	private UmengNotificationClickHandler mClickHandler;

	/** One agent per process; it uses the application context of the latest call. */
	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		sInstance.mContext = context.getApplicationContext();
		return sInstance;
	}

	/** Enables push on this device: a device token is made once and kept. */
	public void enable() {
		if (!isEnabled()) {
			mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
					.putString(KEY_TOKEN, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public boolean isEnabled() {
		return UmengRegistrar.getRegistrationId(mContext).length() > 0;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}

	/** A message arriving from the push service. */
	public void receive(UMessage msg) {
		mMessageHandler.handleMessage(mContext, msg);
	}

	/** The user clicking a message's notification. */
	public void clickNotification(UMessage msg) {
		mClickHandler.handleMessage(mContext, msg);
	}
}
