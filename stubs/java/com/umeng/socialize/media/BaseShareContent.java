// Stand-in for the Umeng share content base (text, title, image, link for one platform).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class BaseShareContent {

	private final SHARE_MEDIA mPlatform;
	private String mContent;
	private String mTitle;
	private UMImage mImage;
	private String mTargetUrl;

	protected BaseShareContent(SHARE_MEDIA platform) {
		mPlatform = platform;
	}

	public SHARE_MEDIA getPlatform() {
		return mPlatform;
	}

	public String getShareContent() {
		return mContent;
	}

	public void setShareContent(String content) {
		mContent = content;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setShareImage(UMImage image) {
		mImage = image;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	@Override
	public String toString() {
		return mTitle + " | " + mContent + " | " + mTargetUrl + " | " + mImage;
	}
}
