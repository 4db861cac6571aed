/*
 * Shows a splash image, starts push and sharing setup, and asks a version endpoint for the latest
 * release. SplashLogic reports back through the IDataLaunch callbacks, which store or clear
 * mVersion. When the base class redirects, mVersion decides the path: with a newer version code, a
 * dialog offers the download; otherwise the app moves on to FloatingActivity. initWidget must run
 * before checkVersion or redirectTo, because both use mLogic.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.util.PhoneUtils;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.VersionEntity;
import com.neusoft.bjd.news.logic.SplashLogic;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.activity.BaseSplash;

public class SplashActivity extends BaseSplash implements IDataLaunch {

	private String LOG_TAG = SplashActivity.class.getName();
	
	/**
	 * Runs the version request and delivers its result to this activity's launchData or
	 * launchDataError.
	 */
	private SplashLogic mLogic;
	
	/**
	 * Holds the server's version info; it stays null until a request succeeds and is reset to null
	 * after an error.
	 */
	private VersionEntity mVersion = null;
	
	@Override
	protected void initWidget() {
		super.initWidget();
		
		backImgView.setBackgroundResource(R.drawable.loading_portrait);
		
		mLogic = new SplashLogic(this);
		// Registers this activity as the result receiver, so launchData and launchDataError are
		// called back here.
		mLogic.setmHandler(this);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		
		PhoneUtils.makeUMSocialService(this);
	}

	@Override
	protected void redirectTo() {
		// Stops any version request still in flight; if none has answered yet, mVersion is still
		// null and no dialog is shown.
		mLogic.cancelAllRequests();
		
		if(needUpdate()) {
			
			AlertDialog.Builder     builder = new AlertDialog.Builder(this);
			
			builder.setTitle(R.string.update_title);
			builder.setMessage(mVersion.getUpdateInfo());
			builder.setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// An empty download URL falls back to the next screen, so the download button
					// never leaves the user stuck on the splash.
					if(StringUtils.isNotEmpty(mVersion.getApkUrl())) {
						
						Uri uri = Uri.parse(mVersion.getApkUrl());   
						Intent it = new Intent(Intent.ACTION_VIEW, uri);   
						ActivityUtils.skipActivity(SplashActivity.this ,it);
						// Finishing after handing the URL to a viewer means returning from it does
						// not land back on the splash.
						finish();
					} else {
						transToNext();
						finish();
					}
				}
			});
			builder.setNegativeButton(R.string.update_cancel, new DialogInterface.OnClickListener() { 
			     @Override
			     public void onClick(DialogInterface dialog, int which) { 
			     	transToNext();
			    	finish();
			     } 
			}); 
			
			// The dialog cannot be dismissed with the back key, so one of the two buttons always
			// decides where the user goes.
			builder.setCancelable(false); 
			
			AlertDialog    alertDialog = builder.create();
			alertDialog.show();
			
		} else {
			// The base redirect runs only on this path; both dialog buttons finish the activity
			// themselves.
			transToNext();
			super.redirectTo();
		}
	}
	
	private void transToNext() {
		ActivityUtils.skipActivity(this, FloatingActivity.class);
	}
	
	/**
	 * Returns true only when a version was received and its code is higher than the stored one;
	 * for example, stored 3 and server 5 gives true, while stored 5 and server 5 gives false.
	 */
	private boolean needUpdate() {
		boolean result = false;
		
		if(mVersion != null) {
			// Compare the stored version code with the one reported by the server
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	        // With no stored code the default is 0, so any positive server code counts as newer.
	        int oldVersionCode = prefs.getInt(PhoneConstant.VERSION_CODE, 0);
			if(oldVersionCode < mVersion.getVersionCode()) {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void checkVersion() {
		
		mLogic.checkVersion(PhoneConstant.REQ_VERSION_URL);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    
	    MobclickAgent.onPause(this);
	}

	@Override
	public void launchData(Object data, Object obj) {
		
		// The data is assumed to be a VersionEntity; any other type fails this cast.
		mVersion = (VersionEntity) data;
	}

	@Override
	public void launchDataError(ErrorInfo errorInfo) {
		
		// Clearing the version on error makes needUpdate return false, so a failed check never
		// blocks startup.
		mVersion = null;
		
		Log.w(LOG_TAG, errorInfo.getThrowable());
	}

}
