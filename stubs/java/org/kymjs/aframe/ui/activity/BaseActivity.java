// Stand-in for the aframe UI framework: activity base that binds views and runs the init hooks.
package org.kymjs.aframe.ui.activity;

import org.kymjs.aframe.ui.AnnotateUtil;
import org.kymjs.aframe.ui.KJActivityManager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class BaseActivity extends FragmentActivity {
	public enum ScreenOrientation {
		PORTRAIT, AUTO
	}

	protected Activity aty;
	private ScreenOrientation orientation = ScreenOrientation.PORTRAIT;

	public void setScreenOrientation(ScreenOrientation orientation) {
		this.orientation = orientation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(orientation == ScreenOrientation.AUTO ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		aty = this;
		KJActivityManager.create().addActivity(this);
		setContent();
		AnnotateUtil.initBindView(this, BaseActivity.class, getWindow().getDecorView(), v -> widgetClick(v));
		initWidget();
		initData();
	}

	@Override
	protected void onDestroy() {
		KJActivityManager.create().removeActivity(this);
		super.onDestroy();
	}

	protected void setContent() {
	}

	protected void initWidget() {
	}

	protected void initData() {
	}

	public void widgetClick(View v) {
	}
}
