/*
 * Checks the help and feedback screens end to end over the stub server. The first test reaches
 * HelpMainActivity from MainActivity's More tab, submits through HelpDetailActivity, then opens a
 * new list and finds the entry first and read-only. The second test posts ten entries directly
 * through HelpLogic, then pages the list until its last row is the oldest entry the server starts
 * with. rows counts the wrapped adapter, so header and footer are excluded; list positions still
 * start at 1 for the first data row, because position 0 is the header.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.HelpEntity;
import com.neusoft.bjd.news.logic.HelpLogic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpMainActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void theFormPostsFeedbackThatTheListShowsAndOpensReadOnly() {
		// reached as a user reaches it: the More tab's help row
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.tab_layout_more).performClick();
		// The More fragment's views are inflated only after the tab click, so the test polls for
		// the help row instead of looking it up at once.
		TestServer.idleUntil(() -> home.findViewById(R.id.tableRow_help) != null);
		home.findViewById(R.id.tableRow_help).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(HelpMainActivity.class.getName(), started.getComponent().getClassName());
		// Robolectric does not launch started activities, so the next screen is built by hand from
		// the captured Intent.
		HelpMainActivity main = Robolectric.buildActivity(HelpMainActivity.class, started).setup().get();
		TestServer.idleUntil(() -> rows(main) >= 1);
		main.findViewById(R.id.help_main_ask_layout).performClick();
		HelpDetailActivity form = open(main);
		EditText title = form.findViewById(R.id.help_edit_title), content = form.findViewById(R.id.help_edit_text);
		// The nanoTime suffix keeps the title unique among the entries other tests or runs posted
		// to the shared server.
		String t = "字号太小 " + System.nanoTime();
		title.setText(t);
		form.findViewById(R.id.help_commit_btn).performClick();
		// With the title filled but no content, the commit is refused with the help_not_input
		// toast.
		assertEquals(form.getString(R.string.help_not_input), ShadowToast.getTextOfLatestToast());
		content.setText("希望能调大字号。");
		form.findViewById(R.id.help_commit_btn).performClick();
		String success = form.getString(R.string.common_msg_help_success);
		// Success is seen only through the toast. After it, the form's title field has been
		// cleared.
		TestServer.idleUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", title.getText().toString());

		// a new list shows the entry first; opening it shows it read-only
		HelpMainActivity again = Robolectric.buildActivity(HelpMainActivity.class).setup().get();
		ListView list = again.findViewById(R.id.help_main_listview);
		TestServer.idleUntil(() -> rows(again) >= 1);
		// Position 1 is the first data row after the header; the newest entry is expected there.
		assertEquals(t, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.help_item_text)).getText().toString());
		// Opening the entry must give a detail with disabled fields, the answer area shown and the
		// commit button gone.
		list.performItemClick(null, 1, 1);
		HelpDetailActivity detail = open(again);
		EditText shownTitle = detail.findViewById(R.id.help_edit_title);
		assertEquals(t, shownTitle.getText().toString());
		assertEquals("希望能调大字号。", ((EditText) detail.findViewById(R.id.help_edit_text)).getText().toString());
		assertFalse(shownTitle.isEnabled());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.help_layout_Ans).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.help_commit_btn).getVisibility());
	}

	@Test
	public void theListPagesToTheOldestEntryWhoseAnswerIsShown() {
		// A one-element array lets the anonymous callback count the completed posts.
		int[] posted = {0};
		HelpLogic logic = new HelpLogic(RuntimeEnvironment.getApplication());
		logic.setmHandler(new IDataLaunch() {
			public void launchData(Object data, Object total) {
				posted[0]++;
			}

			public void launchDataError(ErrorInfo errorInfo) {
			}
		});
		// Ten posts fill at least one whole first page of ten. This pushes the seeded entries onto
		// later pages, so paging is really exercised.
		for (int i = 0; i < 10; i++) {
			HelpEntity e = new HelpEntity();
			e.setTitle("第" + i + "条 " + System.nanoTime());
			e.setContentText("内容");
			logic.commitHelpInfo(PhoneConstant.REQ_COMMIT_HELP, e);
		}
		// Posts finish asynchronously. All ten callbacks must arrive before the list opens, or the
		// first page could miss some entries.
		TestServer.idleUntil(() -> posted[0] == 10);

		HelpMainActivity main = Robolectric.buildActivity(HelpMainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.help_main_listview);
		TestServer.idleUntil(() -> rows(main) == 10);
		// Keeps clicking the footer (the adapter's last view) until the last data row is the
		// expected oldest entry. Each round waits for the count to grow, so a page that adds
		// nothing times out instead of looping forever.
		while (!"夜间模式".equals(entity(list, rows(main)).getTitle())) {
			int seen = rows(main);
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
			TestServer.idleUntil(() -> rows(main) > seen);
		}
		Set<String> titles = new HashSet<>();
		for (int i = 1; i <= rows(main); i++) {
			titles.add(entity(list, i).getTitle());
		}
		// Equal sizes mean no entry was listed twice across the loaded pages.
		assertEquals(rows(main), titles.size());
		// Opens that last entry; its detail must show the server's answer text.
		list.performItemClick(null, rows(main), rows(main));
		HelpDetailActivity detail = open(main);
		assertEquals("已列入计划。", ((TextView) detail.findViewById(R.id.help_text_answer)).getText().toString());
	}

	private static int rows(HelpMainActivity main) {
		// getWrappedAdapter leaves out the header and footer views that ListView puts around the
		// data rows.
		return ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.help_main_listview)).getAdapter()).getWrappedAdapter().getCount();
	}

	private static HelpEntity entity(ListView list, int position) {
		// getItemAtPosition goes through the header-wrapped adapter, so position 1 is the first
		// data row.
		return (HelpEntity) list.getItemAtPosition(position);
	}

	private static HelpDetailActivity open(HelpMainActivity from) {
		// getNextStartedActivity consumes the intent, so each call returns the next activity
		// started.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(HelpDetailActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(HelpDetailActivity.class, next).setup().get();
	}
}
