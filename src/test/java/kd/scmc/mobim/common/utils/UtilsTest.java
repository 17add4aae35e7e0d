/*
 * Checks the common utils: BotpUtils deciding from a bill's link rows whether a field becomes
 * editable, DateUtils day arithmetic and parsing, CollectionUtils joining, and MobileControlUtils
 * card row properties.
 */
package kd.scmc.mobim.common.utils;

import static kd.scmc.mobim.TestData.*;
import static kd.scmc.mobim.common.utils.DateUtils.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormView;
import kd.bos.form.cardentry.CardEntry;
import kd.scmc.mobim.plugin.form.tpl.TestBillPlugin;

/** The helpers of common.utils. */
class UtilsTest {

	static FormView bill(String key, String link) {
		// The single entry row can get a link collection, named by link, holding one row, so tests
		// can vary which link collection is filled.
		DynamicObject row = link == null ? obj("billentry") : rows(obj("billentry"), link, obj(link));
		return TestBillPlugin.open(key, save(rows(obj(key), "billentry", row)).getPkValue());
	}

	/** Whether qty is enabled after setEnableByBotp with a bill's page. */
	static boolean enabled(String key, String link) {
		FormView v = TestBillPlugin.open(key, 0L);
		// qty starts disabled, so the result shows whether setEnableByBotp enabled it.
		v.setEnable(false, "qty");
		BotpUtils.setEnableByBotp(v, bill(key, link), key, "qty");
		return v.isEnabled("qty");
	}

	@Test
	void convertedBillDisablesKeys() {
		assertFalse(enabled("im_productinbill", "billentry_lk"));
	}

	@Test
	void linkRowsByBill() {
		assertTrue(enabled("im_productinbill", null));
		// For im_transinbill, invbillentry_lk rows keep qty disabled, while billentry_lk rows do
		// not.
		assertFalse(enabled("im_transinbill", "invbillentry_lk"));
		assertTrue(enabled("im_transinbill", "billentry_lk"));
		// im_initbill is not counted as drawn, even with billentry_lk rows.
		assertFalse(BotpUtils.isDrawByBotp(bill("im_initbill", "billentry_lk"), "im_initbill"));
	}

	static Date day(int month, int day, int hour) {
		// Calendar months start at 0, so month 1 is February. 2024 is a leap year, so day(1, 29,
		// 8) is 29 February 08:00.
		return new GregorianCalendar(2024, month, day, hour, 0).getTime();
	}

	@Test
	void dates() {
		Date d = day(1, 29, 8);
		assertEquals(day(1, 29, 0), getDayStartTime(d));
		// Day end is the last millisecond before 1 March, and adding one day rolls over to 1 March
		// 08:00.
		assertEquals(day(2, 1, 0).getTime() - 1, getDayEndTime(d).getTime());
		assertEquals(day(2, 1, 8), addDay(d, 1));
		assertEquals(day(1, 29, 0), parseShortDate("2024-02-29", true));
		assertEquals("2024-02-29", getDateToString(d, true));
	}

	@Test
	void emptyDates() {
		// With false, empty text gives null and a null date gives an empty string. With true, null
		// raises KDBizException, and unparsable text raises it in either case.
		assertNull(parseShortDate("", false));
		assertEquals("", getDateToString(null, false));
		assertThrows(KDBizException.class, () -> parseShortDate(null, true));
		assertThrows(KDBizException.class, () -> getDateToString(null, true));
		assertThrows(KDBizException.class, () -> parseShortDate("x", false));
	}

	@Test
	void collectionToStr() {
		assertEquals("a,b,c", CollectionUtils.collectionToStr(List.of("a", "b", "c")));
		// An empty collection joins to an empty string.
		assertEquals("", CollectionUtils.collectionToStr(List.of()));
	}

	@Test
	void cardEntryRowProperties() {
		CardEntry e = new CardEntry();
		Map<String, Object> fc = Map.of("fc", "#f");
		MobileControlUtils.setCardEntryRowProperties(e, 1, fc, "qty");
		MobileControlUtils.setCardEntryRowProperties(e, 2, Map.of(), "qty");
		assertEquals(Map.of("qty", fc), e.getCustomProperties("qty", 1));
		// An empty property map stores nothing for that row.
		assertNull(e.getCustomProperties("qty", 2));
	}
}
