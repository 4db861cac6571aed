/*
 * Shows the page at PhoneConstant.FILE_ABOUT_US in a WebView and offers a back button. initData
 * loads the page after the superclass's own setup. BindView fills both fields, and click=true on
 * the back button sends its taps to widgetClick.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 关于我们
 *
 */
public class MoreAboutUsActivity extends KJFragmentActivity {

	@BindView(id = R.id.about_us_webview)
	private WebView mWebView;

	@BindView(id = R.id.btn_back, click = true)
	private ImageView mImageReturn;

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	@Override
	protected void setContent() {
		this.setContentView(R.layout.more_about_us);
	}

	@Override
	protected void initData() {
		super.initData();
		// The page loads each time initData runs, so re-initialising reloads it.
		mWebView.loadUrl(PhoneConstant.FILE_ABOUT_US);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// Only the back button is routed here. Other ids fall to default and do nothing.
		case R.id.btn_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
}
