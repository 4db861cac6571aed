/*
 * Robolectric tests for MainActivity's digital paper tab, which shows a day's pages either in a
 * PDF reader or as HTML. openTab switches to the tab and waits for the page container and its
 * first page view. shown waits until the container holds a different view, so every page turn,
 * mode switch or date pick is awaited by passing it the previous view. PDFs are cached in the
 * image cache directory as pdf_<date>_<no>.pdf; pdf builds that path, and the tests check or
 * corrupt the file. tapLink, touch and swipe drive the reader with synthetic touches, and tapLink
 * reads the article URL the detail screen is opened with.
 */
package com.neusoft.app.beijingevening.phone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.artifex.mupdfdemo.MuPDFReaderView;
import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.app.beijingevening.phone.activity.CalendarActivity;
import com.neusoft.app.beijingevening.phone.activity.MainActivity;
import com.neusoft.app.beijingevening.phone.activity.NewsDetailActivity;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.entity.OriginalEntity;
import com.neusoft.bjd.news.util.CommonUtil;
import com.neusoft.bjd.news.util.DateUtil;
import com.neusoft.bjd.news.util.LocalCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DigitalPaperFragmentTest {
	/**
	 * Today's short date, in the form the cache file names and paper URLs use.
	 */
	private final String today = DateUtil.getStringFormatCurrentShortTime();
	private Activity main;
	/**
	 * The container of the current page view; openTab sets it, and shown and swipe read it.
	 */
	private ViewGroup pages;

	@Before
	public void setUp() {
		TestServer.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private View openTab() {
		main.findViewById(R.id.tab_layout_original).performClick();
		// The container is assigned inside the condition, so it is kept from the moment it first
		// exists.
		TestServer.idleUntil(() -> (pages = main.findViewById(R.id.digital_viewgroup)) != null);
		return shown(null);
	}

	/** Waits until the page area shows a view other than before. */
	private View shown(View before) {
		// Compares by identity: with null it waits for any first page, and with a view it waits
		// for that view to be replaced.
		TestServer.idleUntil(() -> pages.getChildCount() > 0 && pages.getChildAt(0) != before);
		return pages.getChildAt(0);
	}

	private File pdf(String date, String no) {
		// For example, pdf("2020-01-02", "01") names pdf_2020-01-02_01.pdf.
		return new File(LocalCacheUtil.getCacheImgDir(main), "pdf_" + date + "_" + no + ".pdf");
	}

	/** Taps the reader; returns the article url the detail screen is opened with. */
	private String tapLink(View reader) {
		// A down and an up at x = 100 with no movement count as a tap. The returned URL is the
		// first entry of the list sent to the detail screen.
		touch(reader, MotionEvent.ACTION_DOWN, 100);
		touch(reader, MotionEvent.ACTION_UP, 100);
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), it.getComponent().getClassName());
		return ((List<NewsEntity>) it.getSerializableExtra("NewsEntity")).get(0).getNewsUrl();
	}

	private static void touch(View v, int action, float x) {
		// Uses down time 0 and event time now; every event is at y = 100.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
	}

	private void swipe(float dx) {
		// Down at 150, then a move and an up at 150 + dx. A positive dx turns toward the previous
		// page and a negative one toward the next.
		touch(pages, MotionEvent.ACTION_DOWN, 150);
		touch(pages, MotionEvent.ACTION_MOVE, 150 + dx);
		touch(pages, MotionEvent.ACTION_UP, 150 + dx);
	}

	@Test
	public void pdfPageOpensItsArticle() {
		View reader = openTab();
		assertTrue(reader instanceof MuPDFReaderView);
		// The first page's PDF is in the cache and is not empty.
		assertTrue(pdf(today, "01").length() > 0);
		assertEquals(Constant.SERVER_URL + "/Article.ashx?id=1001", tapLink(reader));
	}

	@Test
	public void swipesAndThumbnailsTurnPages() {
		View reader = openTab();
		// Swiping back on the first page only shows a toast. Swiping forward replaces the reader
		// with page 02, whose link is id 1021.
		swipe(200);
		assertEquals(main.getString(R.string.first_page), ShadowToast.getTextOfLatestToast());
		swipe(-200);
		reader = shown(reader);
		assertEquals(Constant.SERVER_URL + "/Article.ashx?id=1021", tapLink(reader));
		View strip = main.findViewById(R.id.navigation_ListView);
		// The navigation button shows the thumbnail strip, whose first row holds four thumbnails.
		// Tapping the fourth hides the strip and opens page 04, with link 1041. Swiping forward
		// from there toasts that this is the last page.
		main.findViewById(R.id.image_navigation).performClick();
		assertEquals(View.VISIBLE, strip.getVisibility());
		ViewGroup row = (ViewGroup) ((ViewGroup) strip).getChildAt(0);
		assertEquals(4, row.getChildCount());
		row.getChildAt(3).performClick();
		assertEquals(View.GONE, strip.getVisibility());
		reader = shown(reader);
		assertEquals(Constant.SERVER_URL + "/Article.ashx?id=1041", tapLink(reader));
		swipe(-200);
		assertEquals(main.getString(R.string.last_page), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void htmlModeShowsThePageHtml() {
		View reader = openTab();
		// modeChange swaps the reader for a WebView loading /paper/<today>_01.html, and a second
		// tap swaps back to a PDF reader.
		main.findViewById(R.id.modeChange).performClick();
		WebView web = (WebView) shown(reader);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/paper/" + today + "_01.html"));
		main.findViewById(R.id.modeChange).performClick();
		assertTrue(shown(web) instanceof MuPDFReaderView);
	}

	@Test
	public void calendarPicksAnotherDate() throws Exception {
		View reader = openTab();
		main.findViewById(R.id.btn_date).performClick();
		// The date button starts CalendarActivity for a result, and the test feeds results
		// straight back to main.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CalendarActivity.class.getName(), pick.getComponent().getClassName());
		// Result code 0 with a date extra loads that date: its first PDF is cached and four
		// OriginalEntity rows with that ODATE are stored.
		shadowOf(main).receiveResult(pick, 0, new Intent().putExtra("date", "2020-01-02"));
		reader = shown(reader);
		assertTrue(pdf("2020-01-02", "01").length() > 0);
		assertEquals(4, CommonUtil.getLocalDb(main).findAllByWhere(OriginalEntity.class, "ODATE = '2020-01-02'").size());
		// RESULT_OK with no data only toasts data_none.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals(main.getString(R.string.data_none), ShadowToast.getTextOfLatestToast());
		// a date the server has no paper for: the newest stored issue (today's) is shown
		Files.delete(pdf(today, "01").toPath());
		shadowOf(main).receiveResult(pick, 0, new Intent().putExtra("date", "2999-01-01"));
		assertTrue(shown(reader) instanceof MuPDFReaderView);
		assertTrue(pdf(today, "01").length() > 0);
	}

	@Test
	public void cachedPdfIsUsedAndABadOneShowsTheErrorPage() throws Exception {
		// A non-empty cached file that is not a valid PDF is picked up for today. The reader
		// cannot open it, so the tab shows the error asset in a WebView.
		Files.write(pdf(today, "01").toPath(), "not a pdf".getBytes());
		WebView web = (WebView) openTab();
		assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
	}
}
