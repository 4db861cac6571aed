/*
 * Checks that CalendarActivity's OK button finishes the screen and returns the picker's date as a
 * yyyy-MM-dd string extra named date.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.widget.DatePicker;

import com.neusoft.app.beijingevening.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

	@Test
	public void okReturnsThePickedDate() {
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		((DatePicker) calendar.findViewById(R.id.calendar_date_picker)).updateDate(2021, 2, 5);
		calendar.findViewById(R.id.calendar_btn_ok).performClick();
		assertTrue(calendar.isFinishing());
		// 0 is the value of Activity.RESULT_CANCELED, and this is the code the OK path is expected
		// to set.
		assertEquals(0, shadowOf(calendar).getResultCode());
		// DatePicker months count from zero, so updateDate(2021, 2, 5) must come back as
		// 2021-03-05.
		assertEquals("2021-03-05", shadowOf(calendar).getResultIntent().getStringExtra("date"));
	}
}
