/*
 * Feeds eleven push messages through PushAgent, then checks MoreSystemActivity. It must list them
 * ten per page with a footer for the rest, show read titles in gray_black and unread ones in
 * black, and open a message's detail. The opened row must show as read once the list returns to
 * the front. SystemMsgLogic's label text checks the unread count after the open.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.bjd.news.entity.SysMsgEntity;
import com.neusoft.bjd.news.logic.SystemMsgLogic;
import com.neusoft.bjd.news.util.DateUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreSystemActivityTest {

	@Test
	public void pushedMessagesAreListedAndRead() {
		PushAgent push = PushAgent.getInstance(RuntimeEnvironment.getApplication());
		// Only message 0 is opened through its notification, so it starts as the one read message.
		for (int i = 0; i < 11; i++) {
			UMessage msg = new UMessage();
			msg.msg_id = "id" + i;
			msg.title = "title" + i;
			msg.text = "text" + i;
			msg.after_open = "go_app";
			push.receive(msg);
			if (i == 0) {
				push.clickNotification(msg);
			}
		}
		ActivityController<MoreSystemActivity> screen = Robolectric.buildActivity(MoreSystemActivity.class).setup();
		MoreSystemActivity list = screen.get();
		ListView lv = list.findViewById(R.id.system_listview);
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// The first page holds ten of the eleven messages; the footer click loads the eleventh.
		assertEquals(10, rows.getCount());
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		assertEquals(11, rows.getCount());
		int unread = -1;
		for (int i = 0; i < 11; i++) {
			boolean read = ((SysMsgEntity) rows.getItem(i)).getTitle().equals("title0");
			TextView title = rows.getView(i, null, lv).findViewById(R.id.news_list_item_title);
			assertEquals(list.getResources().getColor(read ? R.color.gray_black : R.color.black), title.getCurrentTextColor());
			// Holds the index of the first unread row. Once it is set, later rows leave it
			// unchanged, and read rows never set it.
			unread = read || unread >= 0 ? unread : i;
		}
		SysMsgEntity msg = (SysMsgEntity) rows.getItem(unread);
		shadowOf(Looper.getMainLooper()).idle();
		lv.performItemClick(null, unread + 1, unread + 1);
		// 9 of 11: the eleven messages less the two read ones, title0 and the row just opened.
		assertEquals("x ( 9 / 11 ) ", new SystemMsgLogic(list).getSystemMsgText("x"));
		Intent open = shadowOf(list).getNextStartedActivity();
		MoreSystemDetailActivity detail = Robolectric.buildActivity(MoreSystemDetailActivity.class, open).setup().get();
		assertEquals(msg.getTitle(), ((TextView) detail.findViewById(R.id.system_detail_title)).getText().toString());
		assertEquals(msg.getSummary(), ((TextView) detail.findViewById(R.id.system_detail_summary)).getText().toString());
		// The detail date must start with the current short time, since every message was received
		// during this test.
		assertTrue(((TextView) detail.findViewById(R.id.system_detail_date)).getText().toString()
				.startsWith(DateUtil.getStringFormatCurrentShortTime()));
		// back from the detail, the opened row, as the list shows it, is read
		screen.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt takes an index among the visible children. The list position (unread + 1,
		// after the header) is therefore shifted by the first visible position.
		TextView shown = lv.getChildAt(unread + 1 - lv.getFirstVisiblePosition()).findViewById(R.id.news_list_item_title);
		assertEquals(list.getResources().getColor(R.color.gray_black), shown.getCurrentTextColor());
	}
}
