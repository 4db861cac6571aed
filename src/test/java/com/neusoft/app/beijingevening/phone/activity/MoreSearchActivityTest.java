/*
 * Tests MoreSearchActivity over the stub server. A type picked from the server's type dialog
 * narrows results, and a keyword filters them. An empty keyword lists the whole type ten at a
 * time, with a footer that loads more. Tapping a row opens the news detail or, for a special, the
 * special screen. rows counts the wrapped adapter, so data positions in the list start at 1.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.bjd.news.entity.NewsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreSearchActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchByTypeAndKeywordPagesAndOpensTheChosenResult() {
		MoreSearchActivity activity = Robolectric.buildActivity(MoreSearchActivity.class).setup().get();
		TextView type = activity.findViewById(R.id.search_type);
		EditText key = activity.findViewById(R.id.search_keyword);
		ListView list = activity.findViewById(R.id.news_listview);
		// the type label opens nothing until the server's types have come
		TestServer.idleUntil(() -> type.performClick() && ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[新闻, 专题, 视频, 图片]", Arrays.toString(shadowOf(dialog).getItems()));
		// Item 0 is the first type, and every result below must have type 1.
		shadowOf(dialog).clickOnItem(0);
		assertEquals("新闻", type.getText().toString());

		key.setText("地铁");
		activity.findViewById(R.id.searchBtn).performClick();
		TestServer.idleUntil(() -> rows(list) == 1);
		// With an empty keyword, the whole chosen type is listed, ten per page.
		key.setText("");
		activity.findViewById(R.id.searchBtn).performClick();
		TestServer.idleUntil(() -> rows(list) == 10);
		// load more: the footer row (type 1 has 16 news)
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// Type 1's sixteen news take two pages: 10, then 6.
		TestServer.idleUntil(() -> rows(list) == 16);
		for (int i = 0; i < 16; i++) {
			// i + 1 skips the header at position 0.
			assertEquals(1, ((NewsEntity) list.getItemAtPosition(i + 1)).getType());
		}

		// Position 12 is the twelfth data row, index 11. The detail must receive all 16 loaded
		// items with KEY_STARTRECORD 11, and the item at that index must be the tapped one.
		list.performItemClick(null, 12, 12);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		List<NewsEntity> passed = (List<NewsEntity>) next.getSerializableExtra("NewsEntity");
		int start = next.getIntExtra(PhoneConstant.KEY_STARTRECORD, -1);
		assertEquals(16, passed.size());
		assertEquals(11, start);
		assertEquals(((NewsEntity) list.getItemAtPosition(12)).getNewsId(), passed.get(start).getNewsId());
	}

	@Test
	public void noHitsShowTheEmptyTextAndASpecialOpensTheSpecialScreen() {
		MoreSearchActivity activity = Robolectric.buildActivity(MoreSearchActivity.class).setup().get();
		EditText key = activity.findViewById(R.id.search_keyword);
		ListView list = activity.findViewById(R.id.news_listview);
		TextView empty = (TextView) list.getEmptyView();
		// Startup shows a loading dialog. Waiting for it to close means the dialog caught below is
		// the search's own.
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		key.setText("没有这个词");
		activity.findViewById(R.id.searchBtn).performClick();
		// Closing this dialog marks the search as done, even when no rows come to wait for.
		Dialog searching = ShadowDialog.getLatestDialog();
		TestServer.idleUntil(() -> !searching.isShowing());
		assertEquals(0, rows(list));
		assertTrue(empty.isShown());

		key.setText("副中心");
		activity.findViewById(R.id.searchBtn).performClick();
		TestServer.idleUntil(() -> rows(list) == 1);
		assertFalse(empty.isShown());
		NewsEntity special = (NewsEntity) list.getItemAtPosition(1);
		// Type 2 is routed to SpecialActivity instead of NewsDetailActivity and receives the
		// single entity, not a list.
		assertEquals(2, special.getType());
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SpecialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(special.getNewsId(), ((NewsEntity) next.getSerializableExtra("NewsEntity")).getNewsId());
	}

	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
