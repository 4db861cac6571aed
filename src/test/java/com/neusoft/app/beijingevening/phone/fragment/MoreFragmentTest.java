/*
 * Robolectric tests for MainActivity's More tab, run against the test server. setUp builds the
 * main screen. openTab switches to the tab and waits for its system-message line, and tap clicks a
 * row and returns the Intent it started. One test seeds push messages, then checks the count shown
 * on the system line and which screen or link each row opens. The other seeds files and database
 * rows and checks that the clean-cache row removes them all once confirmed.
 */
package com.neusoft.app.beijingevening.phone.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.app.beijingevening.phone.activity.MainActivity;
import com.neusoft.app.beijingevening.phone.activity.MoreAboutUsActivity;
import com.neusoft.app.beijingevening.phone.activity.MoreSearchActivity;
import com.neusoft.app.beijingevening.phone.activity.MoreSystemActivity;
import com.neusoft.app.beijingevening.phone.activity.MoreUploadActivity;
import com.neusoft.app.beijingevening.phone.activity.MoreWeiXinActivity;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.entity.NewsStoreEntity;
import com.neusoft.bjd.news.util.CommonUtil;
import com.neusoft.bjd.news.util.LocalCacheUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
	private Activity main;

	@Before
	public void setUp() {
		TestServer.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void openTab() {
		main.findViewById(R.id.tab_layout_more).performClick();
		// system_text only exists once the tab's view is in place, so finding it marks the tab as
		// shown.
		TestServer.idleUntil(() -> main.findViewById(R.id.system_text) != null);
	}

	private Intent tap(int row) {
		main.findViewById(row).performClick();
		// getNextStartedActivity removes the Intent it returns, so each tap is checked against its
		// own start.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void countLineAndRowsOpenTheirScreens() {
		PushAgent push = PushAgent.getInstance(main);
		// Three messages are received and "b" is then clicked with after_open "go_app". The line
		// then reads ( 2 / 3 ), which matches the two unclicked messages out of three.
		for (String id : new String[] {"a", "b", "c"}) {
			UMessage msg = new UMessage();
			msg.msg_id = id;
			msg.title = "t" + id;
			push.receive(msg);
		}
		UMessage click = new UMessage();
		click.msg_id = "b";
		click.after_open = "go_app";
		push.clickNotification(click);
		openTab();
		// The expected text has spaces inside the brackets and one at the end, and it must match
		// exactly.
		assertEquals(main.getString(R.string.more_system) + " ( 2 / 3 ) ", ((TextView) main.findViewById(R.id.system_text)).getText().toString());
		assertEquals(MoreSystemActivity.class.getName(), tap(R.id.tableRow_system).getComponent().getClassName());
		assertEquals(MoreAboutUsActivity.class.getName(), tap(R.id.tableRow_aboutus).getComponent().getClassName());
		assertEquals(MoreWeiXinActivity.class.getName(), tap(R.id.tableRow_weixin).getComponent().getClassName());
		assertEquals(MoreUploadActivity.class.getName(), tap(R.id.tableRow_upload).getComponent().getClassName());
		assertEquals(MoreSearchActivity.class.getName(), tap(R.id.tableRow_search).getComponent().getClassName());
		// The web row opens an http URL in a viewer, and only the scheme is checked. The weibo row
		// must open exactly PhoneConstant.REQ_WEIBO.
		Intent web = tap(R.id.tableRow_enterweb);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());
		Intent weibo = tap(R.id.tableRow_weibo);
		assertEquals(Intent.ACTION_VIEW, weibo.getAction());
		assertEquals(Uri.parse(PhoneConstant.REQ_WEIBO), weibo.getData());
		// The about screen is built on its own to check that it loads the bundled about.html
		// asset.
		MoreAboutUsActivity about = Robolectric.buildActivity(MoreAboutUsActivity.class).setup().get();
		WebView page = about.findViewById(R.id.about_us_webview);
		assertEquals("file:///android_asset/about.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void cleanCacheEmptiesFilesAndTables() throws Exception {
		// Seeds one file in the image cache directory, one in the app cache directory, a
		// NewsEntity row and a NewsStoreEntity row; all of them must be gone after cleaning.
		File img = new File(LocalCacheUtil.getCacheImgDir(main), "x.png"), cache = new File(main.getCacheDir(), "y");
		assertTrue(img.createNewFile() && cache.createNewFile());
		FinalDb db = CommonUtil.getLocalDb(main);
		NewsEntity news = new NewsEntity();
		news.setTitle("to be cleaned");
		db.save(news);
		db.save(new NewsStoreEntity());
		openTab();
		main.findViewById(R.id.tableRow_clean).performClick();
		// Cleaning asks for confirmation first, and the positive button starts it. The test waits
		// for the success toast instead of checking at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String done = main.getString(R.string.more_clean_success);
		TestServer.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(img.exists() || cache.exists());
		// The NewsEntity is looked up by its title, so only the seeded row is checked. The store
		// table must be empty outright.
		assertEquals(0, db.findAllByWhere(NewsEntity.class, "title = 'to be cleaned'").size());
		assertEquals(0, db.findCount(NewsStoreEntity.class));
	}
}
