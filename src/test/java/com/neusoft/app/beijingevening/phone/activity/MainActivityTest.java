/*
 * Exercises MainActivity's four bottom tabs against the stub server. Each tab must put its own
 * fragment into R.id.content. The sliding side menu must open on a left-edge drag only while Today
 * is shown. Tapping Today again, or coming back to it, must leave its news list with ten rows.
 * Startup must also start DaemonService.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.app.beijingevening.phone.fragment.DigitalPaperFragment;
import com.neusoft.app.beijingevening.phone.fragment.MoreFragment;
import com.neusoft.app.beijingevening.phone.fragment.StoreFragment;
import com.neusoft.app.beijingevening.phone.fragment.TodayFragment;
import com.neusoft.app.beijingevening.phone.service.DaemonService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.aframe.ui.widget.KJListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void tabsSwitchTheContentAndOnlyTodayOpensTheSideMenu() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(DaemonService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		int[] tabs = {R.id.tab_layout_today, R.id.tab_layout_store, R.id.tab_layout_original, R.id.tab_layout_more};
		Class<?>[] fragments = {TodayFragment.class, StoreFragment.class, DigitalPaperFragment.class, MoreFragment.class};
		SlidingMenu menu = activity.getSlidingMenu();
		// Today is the tab shown at launch, so it is visited last; each earlier click then really
		// switches away from the current fragment.
		for (int i : new int[] {1, 2, 3, 0}) {
			activity.findViewById(tabs[i]).performClick();
			// Fragment transactions are posted, so the looper is drained before the content
			// container is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
			long t = SystemClock.uptimeMillis();
			// A drag from x 10 to 200 near the left edge. The menu is expected to open only when
			// Today is shown (i == 0).
			menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
			menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
			menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 200, 0));
			assertEquals(i == 0, menu.isMenuShowing());
		}
	}

	@Test
	public void tappingTheShownTabKeepsItAndTodayListsItsColumnAgain() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Today is shown at launch, so its news list fills from the server without any click.
		TestServer.idleUntil(() -> newsRows(activity) == 10);
		// Tapping the tab that is already shown must keep the ten rows, not clear or reload them
		// away.
		activity.findViewById(R.id.tab_layout_today).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, newsRows(activity));
		activity.findViewById(R.id.tab_layout_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.tab_layout_today).performClick();
		// After More, Today's list is built again, so its rows are awaited rather than checked at
		// once.
		TestServer.idleUntil(() -> newsRows(activity) == 10);
	}

	/** The today list's rows, without its header and footer; -1 when Today isn't shown. */
	private static int newsRows(MainActivity activity) {
		KJListView news = activity.findViewById(R.id.news_listview);
		// 2 is subtracted for the header and footer, so ten news rows make getCount 12. A null
		// lookup means another tab's fragment is shown.
		return news == null ? -1 : news.getAdapter().getCount() - 2;
	}
}
