/*
 * A date picker screen. The OK button turns the picked date into a yyyy-MM-dd string with
 * DateUtil, puts it under Constant.KEY_DATE and finishes with result code 0. The back button goes
 * through onBackPressed without putting any date. The fields are bound by BindView, and click=true
 * sends their taps to widgetClick.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.util.DateUtil;

import java.util.GregorianCalendar;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 日历：选择数字报日期，以"date"返回（yyyy-MM-dd）。
 *
 */
public class CalendarActivity extends KJFragmentActivity {

	@BindView(id = R.id.calendar_date_picker)
	private DatePicker mDatePicker;

	@BindView(id = R.id.calendar_btn_ok, click = true)
	private Button mOkBtn;

	@BindView(id = R.id.btn_back, click = true)
	private ImageView mImageReturn;

	/**
	 * Left empty because this screen switches no fragments.
	 */
	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	@Override
	protected void setContent() {
		this.setContentView(R.layout.calendar_layout);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.calendar_btn_ok:
			Intent data = new Intent();
			// DatePicker months are zero-based, like GregorianCalendar's month argument, so they
			// pass through unchanged. Year Y, month 0, day 5 gives "Y-01-05".
			data.putExtra(Constant.KEY_DATE, DateUtil.getStringFormatShortTime(new GregorianCalendar(
					mDatePicker.getYear(), mDatePicker.getMonth(),
					mDatePicker.getDayOfMonth()).getTime()));
			// DigitalPaperFragment只接受结果码0
			setResult(0, data);
			// finish comes after setResult so the caller receives the code and the date.
			finish();
			break;
		case R.id.btn_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
}
