/*
 * Robolectric tests for MainActivity's today tab and its column menu, run against the test server.
 * setUp builds the main screen, finds the TodayFragment's view by its class-name tag and waits for
 * the first ten news rows, so every test starts from a loaded page. rows and text read the adapter
 * directly: rows leaves out the header and footer, and text inflates a fresh row. The tests cover
 * column switching, highlighting in a scrolled menu, a pull with no column, paging and refresh,
 * which screen a row opens, and the weather block with its stored fallback.
 */
package com.neusoft.app.beijingevening.phone.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.app.beijingevening.phone.activity.MainActivity;
import com.neusoft.app.beijingevening.phone.activity.NewsDetailActivity;
import com.neusoft.app.beijingevening.phone.activity.SpecialActivity;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.app.beijingevening.phone.util.PhoneUtils;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.Constant;
import com.neusoft.bjd.news.dto.ColumnResDto;
import com.neusoft.bjd.news.dto.WeatherResDto;
import com.neusoft.bjd.news.entity.NewsEntity;
import com.neusoft.bjd.news.logic.WeatherLogic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.aframe.ui.widget.KJListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TodayFragmentTest {
	private MainActivity main;
	private View today;
	/**
	 * KJListView exposes startPullRefresh, which the paging test needs.
	 */
	private KJListView news;

	@Before
	public void setUp() {
		TestServer.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fragment is found with its class name as the tag, so MainActivity must add it under
		// that tag.
		today = main.getSupportFragmentManager().findFragmentByTag(TodayFragment.class.getName()).getView();
		news = today.findViewById(R.id.news_listview);
		TestServer.idleUntil(() -> rows(news) == 10);
	}

	/** Rows shown, without the header and footer rows. */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	private static String text(ListView list, int position, int id) {
		// Adapter positions count the header at 0, and a null convertView inflates a fresh row.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void pickingAColumnInTheMenuReloadsTheList() {
		ListView menu = main.findViewById(R.id.slider_menu_list);
		// The menu holds four columns, at positions 1 to 4 after the header.
		assertEquals(4, rows(menu));
		assertEquals("要闻", text(menu, 1, R.id.row_name));
		assertEquals("图片", text(menu, 4, R.id.row_name));
		assertEquals("市政府部署今年重点工作", text(news, 1, R.id.news_list_item_title));
		// Position 2, the second column, reloads the news list with that column's four rows.
		menu.performItemClick(null, 2, 2);
		TestServer.idleUntil(() -> rows(news) == 4);
		assertEquals("胡同里的老手艺", text(news, 1, R.id.news_list_item_title));
	}

	@Test
	public void aScrolledMenuHighlightsTheTappedRow() {
		// Thirty columns, ids 100 to 129, go straight to the menu fragment's launchData, which
		// makes the list taller than the 400-pixel layout so it can scroll.
		List<ColumnResDto> columns = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			ColumnResDto column = new ColumnResDto();
			column.setBigPlateId(String.valueOf(100 + i));
			column.setBigPlateName("栏目" + i);
			columns.add(column);
		}
		((SliderMenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).launchData(columns, null);
		ListView menu = main.findViewById(R.id.slider_menu_list);
		layOut(menu);
		// After setSelection(20) and a second layout, the first visible position is past 10. The
		// click at first + 2 is the row at child index 2, and that child must get the red
		// background.
		menu.setSelection(20);
		layOut(menu);
		int first = menu.getFirstVisiblePosition();
		assertTrue(first > 10);
		menu.performItemClick(null, first + 2, first + 2);
		assertEquals(main.getResources().getColor(R.color.red), ((ColorDrawable) menu.getChildAt(2).getBackground()).getColor());
	}

	@Test
	public void aPullBeforeAnyColumnOnlyClosesTheHeader() {
		// A bare FragmentActivity hosts a new TodayFragment with no menu, so no column is chosen
		// when the pull starts. The header's first child must be hidden at once.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TodayFragment fragment = new TodayFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		KJListView list = fragment.getView().findViewById(R.id.news_listview);
		list.startPullRefresh();
		assertEquals(View.GONE, ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).getVisibility());
	}

	private static void layOut(View v) {
		// An exact 320 by 400 measure and layout give the view a real size, so setSelection and
		// getFirstVisiblePosition have rows to work on.
		v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 320, 400);
	}

	@Test
	public void listPagesByTenAndRefreshesToPageOne() {
		// The last adapter position is the footer, and its first child is visible while more rows
		// can load. Clicking it adds the next page, here two rows for 12, and then hides that
		// child.
		ViewGroup footer = (ViewGroup) news.getAdapter().getView(news.getAdapter().getCount() - 1, null, news);
		assertEquals(View.VISIBLE, footer.getChildAt(0).getVisibility());
		footer.performClick();
		TestServer.idleUntil(() -> rows(news) == 12);
		// Position 12 is the last row, because the header is at 0.
		assertEquals("天气转暖注意防火", text(news, 12, R.id.news_list_item_title));
		assertEquals(View.GONE, footer.getChildAt(0).getVisibility());
		// Pull-to-refresh replaces the list with page one, back at ten rows.
		news.startPullRefresh();
		TestServer.idleUntil(() -> rows(news) == 10);
		assertEquals("市政府部署今年重点工作", text(news, 1, R.id.news_list_item_title));
	}

	@Test
	public void specialRowOpensSpecialOthersOpenTheDetail() {
		// the header row opens nothing
		news.performItemClick(null, 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		// Position 3 holds the special 2001, which opens SpecialActivity with that entity.
		// Position 2 opens the detail with start record 1, the index in the news list without the
		// header.
		news.performItemClick(null, 3, 3);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SpecialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2001", ((NewsEntity) next.getSerializableExtra("NewsEntity")).getNewsId());
		news.performItemClick(null, 2, 2);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra(PhoneConstant.KEY_STARTRECORD, -1));
		assertEquals("1002", ((List<NewsEntity>) next.getSerializableExtra("NewsEntity")).get(1).getNewsId());
	}

	@Test
	public void weatherIsShownAndStoredAndTheStoredOneShownOnFailure() throws Exception {
		TextView city = today.findViewById(R.id.textview_city);
		// The city text stays empty until the weather answer arrives.
		TestServer.idleUntil(() -> city.getText().length() > 0);
		assertEquals("北京", city.getText().toString());
		assertEquals("26～14℃", ((TextView) today.findViewById(R.id.textview_temperature)).getText().toString());
		// The icon must be the resource that Constant.WEATHER_IMAGE maps to "d0".
		assertEquals((int) Constant.WEATHER_IMAGE.get("d0"),
				shadowOf(((ImageView) today.findViewById(R.id.imageview_weather)).getDrawable()).getCreatedFromResId());
		// The answer was stored locally. Its city is changed and saved again, so the stored
		// weather can be told apart from a fresh answer.
		List<WeatherResDto> stored = PhoneUtils.getLocalDb(main).findAllByWhere(WeatherResDto.class, null);
		assertEquals("北京", stored.get(0).getCity());
		stored.get(0).setCity("天津");
		new WeatherLogic(main).saveWeather(stored.get(0));
		// the fragment's own weather listener, handed a city code the weather service doesn't know
		Constructor<?> c = Class.forName(TodayFragment.class.getName() + "$WeatherDataListener").getDeclaredConstructors()[0];
		c.setAccessible(true);
		((IDataLaunch) c.newInstance(main.getSupportFragmentManager().findFragmentByTag(TodayFragment.class.getName()))).launchData("0", null);
		TestServer.idleUntil(() -> city.getText().toString().equals("天津"));
	}
}
