/*
 * Robolectric tests for the special screen. It is started with a NewsEntity extra carrying the
 * special's id, and its title, description and rows come from the test server. open builds and
 * resumes the activity, then waits until the list holds the expected number of rows, not counting
 * the header and footer. The first test covers the title and description, paging through the
 * footer, and which screen each row starts. The second checks that a pull-to-refresh followed by a
 * scroll, while the first page is still loading, still ends with a full page.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.bjd.news.entity.NewsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.aframe.ui.widget.KJListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpecialActivityTest {

	@Before
	public void setUp() {
		// The server must be running before open, because open waits for the first page from it.
		TestServer.start();
	}

	/** Starts the screen as the today list does and waits for its first page; the list's rows exclude header and footer. */
	private static SpecialActivity open(Intent intent, int rows) {
		SpecialActivity activity = Robolectric.buildActivity(SpecialActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.news_listview);
		// Subtracting 2 drops the header and footer rows, so a 10-row page has an adapter count of
		// 12.
		TestServer.idleUntil(() -> list.getAdapter().getCount() - 2 == rows);
		return activity;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void showsTheSpecialPagedAndOpensItsNews() {
		// Only the id and type are set; everything shown is loaded for id 2001.
		NewsEntity special = new NewsEntity();
		special.setNewsId("2001");
		special.setType(2);
		SpecialActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SpecialActivity.class).putExtra("NewsEntity", special), 10);
		assertEquals("专题：城市副中心建设", text(activity.findViewById(R.id.special_title)));
		assertEquals("聚焦副中心建设的最新进展。", text(activity.findViewById(R.id.special_desc)));
		ListView list = activity.findViewById(R.id.news_listview);
		// Adapter position 2 is the second news row, because position 0 is the header.
		assertEquals("地铁新线开通试运营", text(list.getAdapter().getView(2, null, list).findViewById(R.id.news_list_item_title)));
		// After ten rows the footer is at position 11. Clicking it loads the next page, bringing
		// the rows to 12, and its first child is hidden afterwards.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(11, null, list);
		footer.performClick();
		TestServer.idleUntil(() -> list.getAdapter().getCount() - 2 == 12);
		assertEquals(View.GONE, footer.getChildAt(0).getVisibility());

		// the header row opens nothing
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Position 2 opens the detail with start record 1, the row's index in the news list
		// without the header. The list sent holds id 1002 at that index.
		list.performItemClick(null, 2, 2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra(PhoneConstant.KEY_STARTRECORD, -1));
		assertEquals("1002", ((List<NewsEntity>) next.getSerializableExtra("NewsEntity")).get(1).getNewsId());

		// Position 7 is itself a special, so it opens another SpecialActivity instead of the
		// detail. That special's page has 3 rows.
		list.performItemClick(null, 7, 7);
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SpecialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("专题：京城老字号", text(open(next, 3).findViewById(R.id.special_title)));
	}

	@Test
	public void aPulledListScrollsWhileTheFirstPageIsOnItsWay() {
		// Only the id is set here, and the list still loads.
		NewsEntity special = new NewsEntity();
		special.setNewsId("2001");
		KJListView list = open(new Intent(RuntimeEnvironment.getApplication(), SpecialActivity.class).putExtra("NewsEntity", special), 10)
				.findViewById(R.id.news_listview);
		// Measure and layout give the list a real 320 by 200 size so scrollListBy has rows to
		// move. The pull starts a reload, and the scroll happens before its answer arrives.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 200);
		list.startPullRefresh();
		list.scrollListBy(150);
		// Passes if the reload still ends at ten rows after the scroll, without an exception.
		TestServer.idleUntil(() -> list.getAdapter().getCount() - 2 == 10);
	}
}
