// Stand-in for the aframe UI framework: full-screen splash that checks the version, then redirects.
package org.kymjs.aframe.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public abstract class BaseSplash extends Activity {
	private static final long SPLASH_DELAY = 2000;

	protected ImageView backImgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		backImgView = new ImageView(this);
		backImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		setContentView(backImgView);
		initWidget();
		checkVersion();
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (!isFinishing()) redirectTo();
		}, SPLASH_DELAY);
	}

	protected void initWidget() {
	}

	protected void checkVersion() {
	}

	protected void redirectTo() {
		finish();
	}
}
