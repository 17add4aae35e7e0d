/*
 * Checks MobImBillHandelQrCode.handleQrCode on a product-in bill page. A material code given by id
 * or number appends an entry row holding that material and updates the row-count label. Unknown
 * materials, other code types and empty or null codes add no row. JUnit makes a new instance for
 * each test, so the field initializers open a fresh page each time.
 */
package kd.scmc.mobim.plugin.form.tpl;

import static kd.scmc.mobim.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.control.Label;

class MobImBillHandelQrCodeTest {

	DynamicObject user = reset();
	FormView v = TestBillPlugin.open("im_productinbill", 0L);
	List<Integer> added = new ArrayList<>();
	String entry = "entryentity";

	/**
	 * A null type passes key through as the whole code, which lets the test send "" or null. Each
	 * row index the handler reports through its callback is recorded in added.
	 */
	void scan(String type, String key) {
		TestBillPlugin p = (TestBillPlugin) v.getPlugins().get(0);
		String code = type == null ? key : "{\"codeType\":\"" + type + "\",\"entityId\":\"bd_material\"," + key + "}";
		MobImBillHandelQrCode.handleQrCode(code, p.getPcEntityKey(), entry, p, (page, entry, row) -> added.add(row));
	}

	@Test
	void materialCodeAddsRow() {
		Object m = save("bd_material", "number", "M1").getPkValue();
		scan("material", "\"id\":" + m);
		scan("material", "\"number\":\"M1\"");
		// Each scan appends a new row, even for the same material: rows 0 and 1.
		assertEquals(List.of(0, 1), added);
		for (int i : added) {
			assertEquals(m, ((DynamicObject) v.getModel().getValue("material", i)).getPkValue());
		}
		assertEquals("物料明细（共2条）", ((Label) v.getControl("mldetails_label")).getText());
		assertEquals(List.of(), v.getNotifications());
	}

	@Test
	void materialCodeAddsRowToCallersEntry() {
		Object m = save("bd_material").getPkValue();
		// A page whose entry is billentry, which replaces the default page. entry is switched to
		// match, so the row must go to the caller's entry.
		v = FormView.open("mobim_test_billentry", Map.of("pcEntityKey", "im_productinbill", "billId", 0L), null);
		entry = "billentry";
		scan("material", "\"id\":" + m);
		assertEquals(m, ((DynamicObject) v.getModel().getValue("material", 0)).getPkValue());
		assertEquals("物料明细（共1条）", ((Label) v.getControl("mldetails_label")).getText());
	}

	@Test
	void otherCodesAddNoRow() {
		scan("material", "\"id\":1");
		scan("location", "\"id\":1");
		scan(null, "");
		scan(null, null);
		// Four scans give only these two notifications in this order, so at least two of them
		// notify nothing. No row is added, and the label is never set.
		assertEquals(List.of("扫描无结果，请重试。", "不支持的码类型，请重新扫描。"), v.getNotifications());
		assertEquals(0, v.getModel().getEntryRowCount("entryentity"));
		assertNull(((Label) v.getControl("mldetails_label")).getText());
	}
}
