// Stand-in for the Umeng share image (keeps the image address).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final String mUrl;

	public UMImage(Context context, String url) {
		mUrl = url;
	}

	@Override
	public String toString() {
		return mUrl;
	}
}
