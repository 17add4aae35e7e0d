/*
 * Checks InverseBillHelper on red inventory bills: colouring header and entry fields, turning
 * negative numbers positive in the page model and the cached bill, and the rules that make a bill
 * red. Here a scheme whose transceiver type has bizdirection 1 is red, and 2 is red only with
 * charge-off set.
 */
package kd.scmc.mobim.business.helper;

import static kd.scmc.mobim.TestData.*;
import static kd.scmc.mobim.business.helper.InverseBillHelper.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormView;
import kd.bos.form.cardentry.CardEntry;
import kd.scmc.mobim.plugin.form.tpl.TestBillPlugin;
import kd.scmc.msmob.business.helper.EntityCacheHelper;

class InverseBillHelperTest {

	static final String K = "im_productinbill";
	DynamicObject red = save("im_invscheme", "transceivertype", save("im_transceivertype", "bizdirection", "1"));

	/** Handles a bill of rows qty -5 and null; checks colours and values of model and cached bill. */
	FormView check(boolean chargeOff, String c, String model, String cached) {
		// The saved bill has two entries, qty -5 and an empty one, and the page model gets two
		// entry rows to receive them.
		FormView v = TestBillPlugin.open(K, save(rows(obj(K, "invscheme", red, "ischargeoff", chargeOff),
				"billentry", obj("billentry", "qty", -5), obj("billentry"))).getPkValue());
		v.getModel().createNewEntryRow("entryentity");
		v.getModel().createNewEntryRow("entryentity");
		// The sets are, in order, the header fields to colour, the entry fields to colour and the
		// fields made absolute.
		handleInverseColumnByPcEntity(v, K, EntityCacheHelper.getPcEntityFromCache(v, K),
				Set.of("billno"), Set.of("qty"), Set.of("qty", "amount"));
		// The only view action is one metadata update that colours billno.
		assertEquals("[[updateControlMetadata, [billno, {fc=" + c + "}]]]",
				v.getActions().stream().map(Arrays::asList).toList().toString());
		CardEntry e = v.getControl("entryentity");
		for (int i = 0; i < 3; i++) {
			// Rows 0 and 1 get qty coloured; index 2 has no row and so no properties.
			assertEquals(i < 2 ? Map.of("qty", Map.of("fc", c)) : null, e.getCustomProperties("qty", i));
		}
		assertEquals(model, values(v.getModel().getEntryEntity("entryentity")));
		assertEquals(cached, values(EntityCacheHelper.getPcEntityFromCache(v, K).getDynamicObjectCollection("billentry")));
		return v;
	}

	static String values(List<DynamicObject> rows) {
		return rows.stream().map(r -> r.getBigDecimal("qty") + "/" + r.getBigDecimal("amount")).toList().toString();
	}

	@Test
	void redBillIsRedAndAbsolute() {
		// Red bill: values become absolute and nulls become zero in both model and cached bill, so
		// -5/null and null/null become 5/0 and 0/0.
		check(false, "#ff0000", "[5/0, 0/0]", "[5/0, 0/0]");
	}

	@Test
	void chargedOffIsBlue() {
		// Charged off: the colour is the dark one, the model stays empty and the cached bill keeps
		// -5.
		FormView v = check(true, "#212121", "[null/null, null/null]", "[-5/null, null/null]");
		v.getModel().setValue("qty", -2, 0);
		// Called directly with true, only qty is handled: -2 becomes 2, null becomes 0, and amount
		// stays null.
		handleInverseColumn(v, Set.of(), Set.of(), Set.of("qty"), true);
		assertEquals("[2/null, 0/null]", values(v.getModel().getEntryEntity("entryentity")));
	}

	@Test
	void redBillRules() {
		DynamicObject blue = save("im_invscheme", "transceivertype", save("im_transceivertype", "bizdirection", "2"));
		assertTrue(isRedBill(obj(K, "invscheme", red)));
		assertTrue(isRedBill(obj(K, "invscheme", blue, "ischargeoff", true)));
		// im_initbill and im_locationtransfer are not red, even with the red scheme.
		assertFalse(isRedBill(obj("im_initbill", "invscheme", red)));
		assertFalse(isRedBill(obj("im_locationtransfer", "invscheme", red)));
		// A scheme without a transceiver type raises a business error asking for an administrator
		// to configure one.
		assertEquals("当前库存事务未配置收发类型，请联系管理员配置。",
				assertThrows(KDBizException.class, () -> isInverseBill(save("im_invscheme"))).getMessage());
	}
}
