/*
 * Shows a single system message passed in the intent extra under BUNDLE_VALUE_NEWS: its title, its
 * summary and its receive date formatted by DateUtil. The back button closes the screen.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.entity.SysMsgEntity;
import com.neusoft.bjd.news.util.DateUtil;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 
 * @ClassName: MoreSystemDetailActivity
 * 
 */
public class MoreSystemDetailActivity extends KJFragmentActivity {

	// title\summary\date
	@BindView(id = R.id.system_detail_title)
	private TextView mSystemTitle;
	@BindView(id = R.id.system_detail_summary)
	private TextView mSystemSummary;
	@BindView(id = R.id.system_detail_date)
	private TextView mSystemDate;

	// layout & listen
	@BindView(id = R.id.system_detail_layout)
	private LinearLayout mSystemLayout;

	// returnImage
	@BindView(id = R.id.btn_back, click = true)
	private ImageView mImageReturn;

	// system-msg
	private SysMsgEntity mSystemEntity;

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	@Override
	protected void setContent() {
		this.setContentView(R.layout.more_system_detail);
	}

	@Override
	protected void initData() {
		super.initData();

		// consume all touches on the detail layout
		mSystemLayout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mSystemEntity = (SysMsgEntity) this.getIntent().getSerializableExtra(
				Constant.BUNDLE_VALUE_NEWS);
		// With no message in the intent, every field keeps its layout default.
		if (mSystemEntity != null) {
			mSystemTitle.setText(mSystemEntity.getTitle());
			mSystemSummary.setText(mSystemEntity.getSummary());
			String date = DateUtil.getStringFormatTime(mSystemEntity
					.getReceiveDate());
			// If the date cannot be formatted (a null result), the date field is left as it is in
			// the layout.
			if (date != null) {
				mSystemDate.setText(date);
			}
		}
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
