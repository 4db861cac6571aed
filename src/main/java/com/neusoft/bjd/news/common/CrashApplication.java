/*
 * Runs once per process start: it installs a global exception handler, clears the local cache when
 * the installed version code differs from the one kept in default shared preferences, then sets up
 * the push agent with custom message and notification-click handlers. It also keeps the last known
 * location in memory for any component that reaches the application object.
 */
package com.neusoft.bjd.news.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.preference.PreferenceManager;

import com.neusoft.bjd.news.common.exception.CrashHandler;
import com.neusoft.bjd.news.helper.CustomUmengMessageHandler;
import com.neusoft.bjd.news.helper.CustomUmengNotificationClickHandler;
import com.neusoft.bjd.news.util.CommonUtil;
import com.neusoft.bjd.news.util.LocalCacheUtil;
import com.umeng.message.PushAgent;

/**
 * 应用启动
 */
public class CrashApplication extends Application {

    /**
     * 记录最后的定位信息
     */
    private Location lastLocation = null;
    private PushAgent mPushAgent;

    /**
     * 初始化
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // 设置全局异常捕抓类
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        // 初始化版本确认
        checkVersion();

		// 推送
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setMessageHandler(new CustomUmengMessageHandler());
		mPushAgent
				.setNotificationClickHandler(new CustomUmengNotificationClickHandler());
    }

    /**
     * 屏幕方向变化处理
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 不做处理
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 最后一次定位信息
     */
    public Location getLastLocation() {
        // Returns null until setLastLocation has been called in this process, since the value
        // lives only in memory.
        return lastLocation;
    }

    /**
     * 设定最后一次定位信息
     */
    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    /**
     * 版本变化时清理本地缓存数据
     */
    private void checkVersion() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        // Defaults to 0 when nothing is stored, so on a first launch any nonzero version code
        // counts as a change.
        int oldVersion = prefs.getInt(Constant.VERSION_CODE, 0);
        // Stays 1 if the package lookup below fails, because that exception is swallowed.
        int newVersion = 1;

        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            newVersion = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Example: stored 3 and installed 4 mismatch, so the whole cache home directory is deleted
        // and 4 is saved; the next start finds 4 equal to 4 and skips both steps.
        if (newVersion != oldVersion) {
            // 删除缓存数据
            CommonUtil.deleteFile(LocalCacheUtil.getHomeDir(this.getApplicationContext()));

            // 设置版本号
            SharedPreferences.Editor pEdit = prefs.edit();
            pEdit.putInt(Constant.VERSION_CODE, newVersion);
            // commit writes synchronously, so the new code is persisted before onCreate moves on
            // to push setup.
            pEdit.commit();
        }
    }
}
