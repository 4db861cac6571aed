/*
 * Drives FloatingActivity against the shared stub server. The view flipper fills with one child
 * per page the server returns. The date label shows today in the year-month-day pattern.
 * Horizontal drags turn pages, and a tap opens MainActivity. Back must be pressed twice to finish.
 * The touch helper sends a down-move-up gesture and then drains the main looper, so posted handler
 * work is done before each assertion.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.TestServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void showsTodaysPagesTurnsThemOpensTheMainScreenAndExitsOnSecondBack() {
		Application app = RuntimeEnvironment.getApplication();
		FloatingActivity activity = Robolectric.buildActivity(FloatingActivity.class).setup().get();
		ViewFlipper flipper = activity.findViewById(R.id.viewPaperNav);
		// Pages arrive asynchronously, so the test polls for the fourth child instead of checking
		// right after setup.
		TestServer.idleUntil(() -> flipper.getChildCount() == 4); // the server's four pages
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), ((TextView) activity.findViewById(R.id.tvDate)).getText().toString());
		// A leftward drag from x 300 to 100 moves to the next page, index 1.
		touch(flipper, 300, 100);
		assertEquals(1, flipper.getDisplayedChild());
		// There are two rightward drags from page 1. The first returns to 0 and the second leaves
		// it at 0, which shows the flipper does not wrap around to the last of the four pages.
		touch(flipper, 100, 300);
		touch(flipper, 100, 300);
		assertEquals(0, flipper.getDisplayedChild());
		// None of the drags may start an activity; only the tap below, with no horizontal travel,
		// does.
		assertNull(shadowOf(app).getNextStartedActivity());
		touch(flipper, 200, 200);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The first Back only shows the exit_app toast and keeps the activity; only the second one
		// finishes it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	/** Presses at fromX, moves to toX and lifts (a tap when both are the same). */
	private static void touch(View view, float fromX, float toX) {
		// All three events share the down time t, and y stays at 100. Only x changes, so calling
		// with fromX equal to toX gives a tap with no travel.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
