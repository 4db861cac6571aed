/*
 * Runs ColumnLogic and NewsLogic against a URL the test server does not serve and against the real
 * list URL. After one good load, a failing request must be answered from what that load stored:
 * category.dat for the columns, the local database for news pages. Both helpers make a fresh logic
 * object, start the request and wait with TestServer.idleUntil until the delegate holds either a
 * list or an ErrorInfo. Order matters in each test: the first bad request shows nothing is cached
 * yet, and only the good load in between lets the second bad request succeed.
 */
package com.neusoft.app.beijingevening.phone.logic;

import android.content.Context;

import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.dto.NewsReqDto;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.dto.ColumnResDto;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.util.LocalCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The offline fallbacks of the column and news logic: a failing server gives what the last good load left. */
@RunWith(RobolectricTestRunner.class)
public class CacheFallbackTest {
	private static final String BAD_URL = Constant.SERVER_URL + "/APIMissing.ashx";
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static class Result implements IDataLaunch {
		/**
		 * Volatile so a write made by the callback on any thread is seen by the condition that
		 * idleUntil polls.
		 */
		volatile Object out;

		public void launchData(Object result, Object action) {
			out = result;
		}

		public void launchDataError(ErrorInfo error) {
			out = error;
		}
	}

	@Before
	public void setUp() {
		TestServer.start();
	}

	private Object columns(String url) {
		Result r = new Result();
		ColumnLogic logic = new ColumnLogic();
		logic.setDelegate(r);
		logic.getCategoryInfo(ctx, null, url);
		TestServer.idleUntil(() -> r.out != null);
		return r.out;
	}

	private Object news(String url, int start) {
		NewsReqDto req = new NewsReqDto();
		req.setUdid("test");
		req.setStartrecord(start);
		req.setLen(10);
		req.setCid("2");
		Result r = new Result();
		NewsLogic logic = new NewsLogic();
		logic.setDelegate(r);
		logic.getNewsListInfo(ctx, url, req);
		TestServer.idleUntil(() -> r.out != null);
		return r.out;
	}

	@Test
	public void columnsComeFromCategoryDatWhenTheServerFails() {
		assertTrue(columns(BAD_URL) instanceof ErrorInfo);
		assertEquals(4, ((List<?>) columns(PhoneConstant.REQ_CATEGORY_LIST)).size());
		// The good load must have left a non-empty category.dat in the home directory for the next
		// bad request to read.
		assertTrue(new File(LocalCacheUtil.getHomeDir(ctx) + "category.dat").length() > 0);
		List<ColumnResDto> cached = (List<ColumnResDto>) columns(BAD_URL);
		assertEquals(4, cached.size());
		assertEquals("北京", cached.get(1).getBigPlateName());
	}

	@Test
	public void newsPagesComeFromTheDatabaseWhenTheServerFails() {
		assertTrue(news(BAD_URL, 1) instanceof ErrorInfo);
		assertEquals(4, ((List<?>) news(PhoneConstant.REQ_NEWS_LIST, 1)).size());
		List<NewsEntity> cached = (List<NewsEntity>) news(BAD_URL, 1);
		assertEquals(4, cached.size());
		assertEquals("2", cached.get(0).getCid());
		// a cached page of exactly one row is still a page
		assertEquals(1, ((List<?>) news(BAD_URL, 4)).size());
		// The good load stored four rows, so a start of 5 lies past them, and the fallback reports
		// an error rather than an empty list.
		assertTrue(news(BAD_URL, 5) instanceof ErrorInfo);
	}
}
