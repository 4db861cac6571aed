/*
 * Robolectric test for MainActivity's store tab. It opens the tab while nothing is stored and
 * expects the empty view. It then stores twelve entries through NewsStoreLogic and pauses and
 * resumes the activity before reading the list. The list shows ten entries at first and twelve
 * after the footer click. A row click opens the detail with the list and an index, and a leftward
 * drag on a row reveals its delete button, which removes the entry from the store and from the
 * list.
 */
package com.neusoft.app.beijingevening.phone.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.app.beijingevening.phone.activity.MainActivity;
import com.neusoft.app.beijingevening.phone.activity.NewsDetailActivity;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.logic.NewsStoreLogic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestServer.start();
	}

	/**
	 * getChildAt counts only views on screen, so the adapter position is shifted by the first
	 * visible position. The row must be on screen, or getChildAt returns null and the cast fails.
	 */
	private static String title(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(R.id.news_list_item_title)).getText().toString();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void storeTabListsPagesDeletesAndOpensTheDetail() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.tab_layout_store).performClick();
		TestServer.idleUntil(() -> main.get().findViewById(R.id.layout_store_none) != null);
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.layout_store_none).getVisibility());
		NewsStoreLogic store = new NewsStoreLogic(app);
		List<NewsEntity> stored = new ArrayList<NewsEntity>();
		// Stores ids 1101 to 1112, titled with the numbers 1 to 12, one by one.
		for (int i = 1; i <= 12; i++) {
			NewsEntity n = new NewsEntity();
			n.setNewsId(String.valueOf(1100 + i));
			n.setTitle("收藏" + i);
			n.setNewsUrl("http://127.0.0.1/publish/Handler/Article.ashx?id=" + n.getNewsId());
			store.doStoreNews(n);
			stored.add(n);
		}
		// Pause and resume come before the list is read, so the tab sees the twelve stored
		// entries.
		main.pause().resume();
		ListView list = main.get().findViewById(R.id.store_listview);
		assertEquals(View.GONE, main.get().findViewById(R.id.layout_store_none).getVisibility());
		// Ten entries plus header and footer. A footer click shows the other two right away, with
		// no wait on the server.
		assertEquals(10 + 2, list.getAdapter().getCount());
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertEquals(12 + 2, list.getAdapter().getCount());

		// Waits for layout to put rows on screen, because title and the drag below read real child
		// views.
		TestServer.idleUntil(() -> list.getChildCount() > 2);
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		String first = title(list, 1);
		list.performItemClick(row, 1, 1);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		List<NewsEntity> sent = (List<NewsEntity>) detail.getSerializableExtra("NewsEntity");
		// The start record must index the clicked entry in the list sent. Titles are compared, so
		// no storage order is assumed.
		assertEquals(first, sent.get(detail.getIntExtra(PhoneConstant.KEY_STARTRECORD, -1)).getTitle());

		long t = SystemClock.uptimeMillis();
		int y = row.getTop() + row.getHeight() / 2;
		// A down at x 250 and a move to 100, both at the row's middle height, drag the row left
		// and reveal its delete button. No up event is sent.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
		View delete = row.findViewById(R.id.button_store_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// The deleted entry is found among those stored by its title. The list must then show a
		// different entry at position 1.
		assertFalse(store.newsIsStored(stored.stream().filter(n -> n.getTitle().equals(first)).findFirst().get()));
		TestServer.idleUntil(() -> !title(list, 1).equals(first));
	}
}
