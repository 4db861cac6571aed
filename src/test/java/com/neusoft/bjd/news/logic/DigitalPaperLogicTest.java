/*
 * Asks DigitalPaperLogic for an issue dated three days ahead, then for a past date, then for the
 * future date again, and collects each callback's page list. The first request finds nothing. The
 * past request stores four pages under that date. The repeated future request then gets those
 * stored pages back as the newest issue.
 */
package com.neusoft.bjd.news.logic;

import android.app.Application;

import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.app.beijingevening.phone.commons.PhoneConstant;
import com.neusoft.bjd.news.entity.OriginalEntity;
import com.neusoft.bjd.news.util.CommonUtil;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DigitalPaperLogicTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void storesPagesUnderTheDateAskedAndFallsBackToTheNewestStoredIssue() {
		Application app = RuntimeEnvironment.getApplication();
		String past = "2020-03-02", future = LocalDate.now().plusDays(3).toString();
		List<List<OriginalEntity>> got = new ArrayList<>();
		DigitalPaperLogic logic = new DigitalPaperLogic(app);
		logic.setmLogicHandler((what, data, msg) -> got.add(data));
		logic.getOriginalList(PhoneConstant.REQ_SHUZIBAO_LIST, future);
		TestServer.idleUntil(() -> got.size() == 1);
		assertTrue(got.get(0) == null || got.get(0).isEmpty());
		logic.getOriginalList(PhoneConstant.REQ_SHUZIBAO_LIST, past);
		TestServer.idleUntil(() -> got.size() == 2);
		logic.getOriginalList(PhoneConstant.REQ_SHUZIBAO_LIST, future);
		TestServer.idleUntil(() -> got.size() == 3);
		// The fallback builds a new list from the database rather than handing back the list from
		// the earlier call.
		assertNotSame(got.get(1), got.get(2));
		assertEquals(4, got.get(2).size());
		for (OriginalEntity page : got.get(2)) {
			assertEquals(past, page.getODATE());
		}
		assertEquals(4, CommonUtil.getLocalDb(app).findAllByWhere(OriginalEntity.class, "ODATE = '" + past + "'").size());
		// Only the four past pages are stored, so the empty answers for the future date added no
		// rows.
		assertEquals(4, CommonUtil.getLocalDb(app).findAll(OriginalEntity.class).size());
	}
}
