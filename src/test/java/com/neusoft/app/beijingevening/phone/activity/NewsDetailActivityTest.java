/*
 * Robolectric tests for the news detail screen, all built on the first page of column "1", which
 * setUp fetches from the test server and keeps in news. open puts a copy of that page and a start
 * index into the launch Intent, so each test sees the detail screen placed on one entry of a real
 * list. The tests check which URL the WebView loads, how flings move between entries, what the
 * page's JavaScript bridge and error handler do, and what the more-popup and the share dialog do
 * with the shown entry. page and fling only build expected URLs and synthetic gestures; the news
 * list is the only state the tests share.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.dto.NewsReqDto;
import com.neusoft.app.beijingevening.phone.logic.NewsLogic;
import com.neusoft.app.beijingevening.phone.view.ShareDialog;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.logic.NewsStoreLogic;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
	/**
	 * Robolectric's application is the Context for requests and resources, and its shadow reports
	 * started activities and popups.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/** column 1's first page: 1001, 1002, the special 2001, 1003, ... */
	private List<NewsEntity> news;

	/**
	 * Starts the server and requests records from 1, length 10, for cid "1" through NewsLogic,
	 * then waits for the delegate. got is a one-element array because the anonymous callback can
	 * only write through an effectively final reference. Either callback ends the wait. On error
	 * got holds a String, so the cast at the end throws ClassCastException and setUp fails instead
	 * of waiting forever.
	 */
	@Before
	@SuppressWarnings("unchecked")
	public void setUp() {
		TestServer.start();
		Object[] got = new Object[1];
		NewsLogic logic = new NewsLogic();
		logic.setDelegate(new IDataLaunch() {
			public void launchData(Object data, Object total) {
				got[0] = data;
			}

			public void launchDataError(ErrorInfo error) {
				got[0] = error.getErrorMsg();
			}
		});
		NewsReqDto req = new NewsReqDto();
		req.setStartrecord(1);
		req.setLen(10);
		req.setCid("1");
		logic.getNewsListInfo(app, PhoneConstant.REQ_NEWS_LIST, req);
		TestServer.idleUntil(() -> got[0] != null);
		news = (List<NewsEntity>) got[0];
	}

	/**
	 * Builds the Intent the way the list screens do: the whole page as an ArrayList under
	 * "NewsEntity", plus the index of the entry to show under KEY_STARTRECORD. setup() takes the
	 * activity through create, start and resume, so its views exist once this returns.
	 */
	private NewsDetailActivity open(int startRecord) {
		Bundle b = new Bundle();
		b.putSerializable("NewsEntity", (Serializable) new ArrayList<NewsEntity>(news));
		b.putInt(PhoneConstant.KEY_STARTRECORD, startRecord);
		return Robolectric.buildActivity(NewsDetailActivity.class, new Intent(app, NewsDetailActivity.class).putExtras(b)).setup().get();
	}

	/**
	 * Expected page address: for a news URL u the WebView must load u + "&terminalType=Iphone".
	 */
	private static String page(NewsEntity n) {
		return n.getNewsUrl() + "&terminalType=Iphone";
	}

	/**
	 * Sends down, a move to the midpoint and up along y = 100, 10 ms apart and sharing one down
	 * time, so the view sees a single horizontal swipe. fromX < toX is a left-to-right swipe.
	 */
	private static void fling(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void pageLoadsAndFlingsToNeighboursSkippingSpecials() {
		// Entry 2 is the special (type 2), so it sits between entries 1 and 3, and the flings must
		// skip it.
		assertEquals(2, news.get(2).getType());
		WebView web = open(3).findViewById(R.id.webView_news_detail);
		assertEquals(page(news.get(3)), shadowOf(web).getLastLoadedUrl());
		// From index 3 a left-to-right swipe goes back past the special at 2 and lands on 1. The
		// right-to-left swipe then skips 2 again and returns to 3.
		fling(web, 20, 300);
		assertEquals(page(news.get(1)), shadowOf(web).getLastLoadedUrl());
		fling(web, 300, 20);
		assertEquals(page(news.get(3)), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void pageBridgeOpensMediaAndErrorShowsErrorPage() throws Exception {
		WebView web = open(0).findViewById(R.id.webView_news_detail);
		Object js = shadowOf(web).getJavascriptInterface("android");
		for (String[] call : new String[][] {{"openImage", "http://127.0.0.1/img/n1001.png", "image/png"},
				{"openVedio", "http://127.0.0.1/video/v1031.mp4", "video/mp4"}}) {
			// The bridge methods are found by name through reflection. setAccessible lets invoke
			// work even when the class declaring them is not public.
			Method m = js.getClass().getMethod(call[0], String.class);
			m.setAccessible(true);
			m.invoke(js, call[1]);
			// Each bridge call must start exactly one ACTION_VIEW with the given URL as data and
			// the matching MIME type, image/png for the image and video/mp4 for the video.
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(call[1], view.getDataString());
			assertEquals(call[2], view.getType());
		}
		// Reports error -2 for the shown page, and the client must switch to the bundled error
		// asset. Opening the asset afterwards shows that the file exists in the app's assets,
		// because open throws when it does not.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", page(news.get(0)));
		assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
		app.getAssets().open("error.html").close();
	}

	@Test
	public void popupCommentsStoresAndUnstores() {
		// Index 1 is a plain entry, so storing, unstoring and commenting all act on news.get(1).
		NewsDetailActivity detail = open(1);
		NewsEntity shown = news.get(1);
		// The store click must toast, persist the entry through NewsStoreLogic and close the
		// popup.
		detail.findViewById(R.id.btn_more).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.layout_store).performClick();
		assertEquals(app.getString(R.string.news_store_success), ShadowToast.getTextOfLatestToast());
		assertTrue(new NewsStoreLogic(app).newsIsStored(shown));
		assertFalse(popup.isShowing());
		// The menu key shows the same popup again. A second store click on an entry that is
		// already stored removes it, so the button toggles.
		detail.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.layout_store).performClick();
		assertEquals(app.getString(R.string.news_unstore_success), ShadowToast.getTextOfLatestToast());
		assertFalse(new NewsStoreLogic(app).newsIsStored(shown));
		popup.getContentView().findViewById(R.id.layout_comment).performClick();
		Intent comment = shadowOf(app).getNextStartedActivity();
		assertEquals(NewsCommentActivity.class.getName(), comment.getComponent().getClassName());
		// The comment screen gets the shown entity, compared by id rather than by identity.
		assertEquals(shown.getNewsId(), ((NewsEntity) comment.getSerializableExtra("NewsEntity")).getNewsId());
	}

	@Test
	public void popupShareListsPlatformsAndPostsThePickedOne() {
		NewsEntity shown = news.get(0);
		// Share from the popup must open a ShareDialog with six rows, in the order of the
		// share_name array and the logos listed below.
		open(0).findViewById(R.id.btn_more).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
		ListView list = dialog.findViewById(R.id.listView_share);
		String[] names = app.getResources().getStringArray(R.array.share_name);
		int[] logos = {R.drawable.share_weixin, R.drawable.share_weixin_circle, R.drawable.share_sina,
				R.drawable.share_tencent, R.drawable.share_email, R.drawable.share_sms};
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			// A null convertView makes the adapter inflate a fresh row, so each row is checked
			// without recycling.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.text_share_name)).getText().toString());
			ImageView logo = row.findViewById(R.id.image_share_logo);
			assertNotNull(logo.getDrawable());
			// getCreatedFromResId shows which drawable resource the logo was loaded from.
			assertEquals(logos[i], shadowOf(logo.getDrawable()).getCreatedFromResId());
		}
		// The service is looked up by the descriptor "com.umeng.share". The assertions below read
		// back the platform and content the dialog last posted through it.
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Row 0 (WEIXIN) posts the entry's summary. Row 2 (SINA) posts share_hint, the share URL
		// and "&isApp=0" joined together, so the content differs by platform.
		list.performItemClick(null, 0, 0);
		assertEquals(SHARE_MEDIA.WEIXIN, service.getLastPlatform());
		assertEquals(shown.getSummary(), service.getLastContent());
		list.performItemClick(null, 2, 2);
		assertEquals(SHARE_MEDIA.SINA, service.getLastPlatform());
		assertEquals(app.getString(R.string.share_hint) + shown.getShareUrl() + "&isApp=0", service.getLastContent());
	}
}
