// Stand-in for the Umeng share platforms; order fixed: GENERIC first, then the app's platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	GENERIC, WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT, EMAIL, SMS
}
