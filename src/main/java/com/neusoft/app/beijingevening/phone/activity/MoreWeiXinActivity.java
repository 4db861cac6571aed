/*
 * A static screen that shows the more_weixin layout. Its only behaviour is the back button:
 * BindView with click=true sends taps to widgetClick, which calls onBackPressed. changeFragment is
 * empty because no fragments are switched.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.view.View;
import android.widget.ImageView;

import com.neusoft.app.beijingevening.phone.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 官方微信
 *
 */
public class MoreWeiXinActivity extends KJFragmentActivity {

	@BindView(id = R.id.btn_back, click = true)
	private ImageView mImageReturn;

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	@Override
	protected void setContent() {
		this.setContentView(R.layout.more_weixin);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
}
