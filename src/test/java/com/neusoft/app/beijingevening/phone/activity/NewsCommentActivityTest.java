/*
 * Tests NewsCommentActivity for news 1001 over the stub server. The list shows a count label and
 * ten comments per page, with a footer that loads more. Posting rejects blank text, counts down
 * the 100-character limit and reloads with the new comment first. open builds the screen with the
 * entity as an extra and waits for rows. count reads the digits from the count label, and rows and
 * row skip the header.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.bjd.news.callback.INewsCommentHandler;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.CommentEntity;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.logic.NewsCommentLogic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/** news 1001, which the server starts with two comments for */
	private final NewsEntity news = new NewsEntity();
	private NewsCommentActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		TestServer.start();
		news.setNewsId("1001");
	}

	private void open() {
		activity = Robolectric.buildActivity(NewsCommentActivity.class,
				new Intent(app, NewsCommentActivity.class).putExtra("NewsEntity", news)).setup().get();
		list = activity.findViewById(R.id.news_comment_list);
		TestServer.idleUntil(() -> rows() > 0);
	}

	private int rows() {
		// 2 is subtracted for the header and footer views around the comment rows.
		return list.getAdapter().getCount() - 2;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int count() {
		// Every non-digit is stripped, so the label's wording around the number is ignored.
		return Integer.parseInt(text(R.id.text_comment_count).replaceAll("\\D", ""));
	}

	private String row(int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text_comment_detail)).getText().toString();
	}

	@Test
	public void listShowsTheCountAndLoadsTheNextPage() {
		int[] posted = {0};
		NewsCommentLogic logic = new NewsCommentLogic(app);
		logic.setmLogicHandler(new INewsCommentHandler() {
			public void onLoadDataFinish(List<CommentEntity> entities, int total) {
			}

			public void onCommentFinish(boolean success, String message) {
				posted[0]++;
			}

			public void onLoadDataFailed(ErrorInfo errorInfo) {
			}
		});
		// Eleven posts plus the two starting comments make at least 13, more than one page of ten.
		for (int i = 0; i < 11; i++) {
			logic.commitSocialComment(news, "第" + i + "条", PhoneConstant.REQ_UPLOAD_COMMENT);
		}
		TestServer.idleUntil(() -> posted[0] == 11);
		open();
		int total = count();
		// Only a lower bound, since the shared server keeps comments that earlier tests posted.
		assertTrue(total >= 13);
		assertEquals(10, rows());
		// The footer is the adapter's last view; clicking it loads the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		TestServer.idleUntil(() -> rows() > 10);
		// The second page brings the rows up to 20, or to every comment when there are fewer.
		assertEquals(Math.min(total, 20), rows());
	}

	@Test
	public void postingChecksEmptyCountsCharactersAndReloadsNewestFirst() {
		open();
		int before = count();
		EditText edit = activity.findViewById(R.id.comment_editText);
		assertEquals("还可以输入100字", text(R.id.text_left_count));
		// Text of spaces only counts as empty and is refused with comment_error_empty.
		edit.setText("   ");
		activity.findViewById(R.id.image_comment_commit).performClick();
		assertEquals(app.getString(R.string.comment_error_empty), ShadowToast.getTextOfLatestToast());
		String mine = "好文章" + System.nanoTime();
		edit.setText(mine);
		// The counter shows 100 minus the text length.
		assertEquals("还可以输入" + (100 - mine.length()) + "字", text(R.id.text_left_count));
		activity.findViewById(R.id.image_comment_commit).performClick();
		TestServer.idleUntil(() -> app.getString(R.string.common_msg_comment_success).equals(ShadowToast.getTextOfLatestToast()) && rows() > 0);
		// Position 1, right after the header, holds the newest comment.
		assertEquals(mine, row(1));
		assertEquals(before + 1, count());
		assertEquals("", edit.getText().toString());
	}
}
