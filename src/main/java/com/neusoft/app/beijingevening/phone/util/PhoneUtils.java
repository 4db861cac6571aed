/*
 * Holds static helpers for the phone app: stripping the Celsius sign from text, and building a
 * social sharing service with WeChat, WeChat Moments, SMS and email handlers registered once per
 * process. Each call to makeUMSocialService sets the returned service's platform list and display
 * order again, so callers such as the share dialog get the same six platforms every time.
 */
package com.neusoft.app.beijingevening.phone.util;

import android.content.Context;

import com.neusoft.bjd.news.util.CommonUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class PhoneUtils extends CommonUtil {
	
	/**
	 * These handlers are static and built only on the first call, so they keep the application
	 * Context of the first caller (not the caller itself) and later calls reuse them.
	 */
	private static UMWXHandler mUmwxHandler = null;
    private static UMWXHandler mUmwxCircleHandler = null;
    private static SmsHandler mSmsHandler =null;
    private static EmailHandler mEmailHandler = null;
	/**
	 * 摄氏度处理
	 * */
	public static String removeoC(String str){
		// Null input comes back as null; otherwise every ℃ is removed, so "25℃" becomes "25", and
		// text without the sign comes back as the same string.
		String result = str;
		if (str != null&& str.contains("℃")) {
			result = str.replace("℃", "");
		}
		return result;
	}
	
	 /**
     * 实例化UMSocialService
     */
    public static UMSocialService makeUMSocialService(Context context) {
        UMSocialService mSocialService = UMServiceFactory.getUMSocialService("com.umeng.share");

        String appID = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";

        // 添加微信平台
        if (mUmwxHandler == null) {
            // The null check makes registration happen once per process; without it each call
            // would add another handler to the SDK.
            mUmwxHandler = new UMWXHandler(context.getApplicationContext(), appID, appSecret);
            mUmwxHandler.addToSocialSDK();
        }

        // 添加微信朋友圈
        if (mUmwxCircleHandler == null) {
            mUmwxCircleHandler = new UMWXHandler(context.getApplicationContext(), appID, appSecret);
            // Marks this second handler for the Moments timeline, so it differs from the first
            // only by this flag.
            mUmwxCircleHandler.setToCircle(true);
            mUmwxCircleHandler.addToSocialSDK();
        }

        // 添加短信平台
        if (mSmsHandler == null) {
            mSmsHandler = new SmsHandler();
            mSmsHandler.addToSocialSDK();
        }

        // 添加Email平台
        if (mEmailHandler == null) {
            mEmailHandler = new EmailHandler();
            mEmailHandler.addToSocialSDK();
        }
        
        // 设置分享平台
        mSocialService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
        		SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
        // 显示平台，根据优先级显示
        mSocialService.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);

        // Turns on the SDK's log output on every call.
        Log.LOG = true;
        return mSocialService;
    }
}
