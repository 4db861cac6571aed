// Stand-in for the Umeng share service (outside service): postShare logs the share and keeps it.
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	private final SocializeConfig mConfig = new SocializeConfig();
	private BaseShareContent mMedia;
	private String mContent;
	private SHARE_MEDIA mLastPlatform;
	private String mLastContent;

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** Content for the platform the media is made for (WeiXinShareContent: WEIXIN, ...). */
	public void setShareMedia(BaseShareContent media) {
		mMedia = media;
	}

	/** Text for the other platforms. */
	public void setShareContent(String content) {
		mContent = content;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		boolean media = mMedia != null && mMedia.getPlatform() == platform;
		mLastPlatform = platform;
		mLastContent = media ? mMedia.getShareContent() : mContent;
		Log.i("UMSocialService", "share to " + platform + ": " + (media ? mMedia : mContent));
		if (listener != null) {
			listener.onComplete(platform, mLastContent);
		}
	}

	public SHARE_MEDIA getLastPlatform() {
		return mLastPlatform;
	}

	public String getLastContent() {
		return mLastContent;
	}

	public static class SocializeConfig {

		public void setPlatforms(SHARE_MEDIA... platforms) {
		}

		public void setPlatformOrder(SHARE_MEDIA... platforms) {
		}
	}
}
