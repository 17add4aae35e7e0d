/*
 * Checks the data-isolation rules of InvQueryDataHelper for the im_real_bal_rpt config. It covers
 * whether a query over given org ids may run, the row and F7 filters built from the user's
 * data-control strategy, and how org ids are read from a model or a filter scheme. The fields
 * build one active config whose warehouse and material columns carry a strategy granting the user
 * data only in o1.
 */
package kd.scmc.mobim.business.helper;

import static kd.scmc.mobim.TestData.*;
import static kd.scmc.mobim.business.helper.InvQueryDataHelper.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.*;
import kd.bos.form.FormView;
import kd.scmc.mobim.plugin.form.tpl.TestBillPlugin;

class InvQueryDataHelperTest {

	/**
	 * Fields initialise in declaration order, so reset() empties saved data and signs in the user
	 * before anything else is saved. JUnit makes a new instance per test, so every test starts
	 * from this data.
	 */
	DynamicObject user = reset(), o1 = save("bos_org"), o2 = save("bos_org"), wh = save("bd_warehouse"),
			mat = save("bd_material"), scheme = save(rows(obj("msbd_datactrlscheme", "name", "S1"), "entryentity",
					obj("e", "inputcondition", "org,,material"))),
			conf = save(rows(obj("scmc_report_conf", "report", "im_real_bal_rpt", "status", "1", "datasegorg", "org"),
					"colsentry", col("warehouse", wh), col("material", mat)));
	List<Long> one = List.of(o1.getLong("id")), both = List.of(o1.getLong("id"), o2.getLong("id"));
	FormView v = TestBillPlugin.open("im_productinbill", 0L);

	/** A B column whose strategy limits the user to the data in o1. */
	DynamicObject col(String repoCol, DynamicObject data) {
		// The strategy links scheme S1 and grants this user, in org o1, exactly the one data
		// object passed in.
		DynamicObject s = save(rows(rows(obj("msbd_datactrlstrategy"), "entryentity", obj("e", "datactrlscheme", scheme)),
				"dataentry", obj("d", "user", user, "org", o1, "data", data)));
		// The B segment type together with the strategy is what makes the column count for
		// isolation.
		return obj("c", "datasegtype", "B", "repo_col", repoCol, "datactrlstrategy", s);
	}

	@Test
	void isolationRefusesMultiOrgAndForeignConditions() {
		// Two orgs are refused outright. One org is refused while S1's input condition is
		// "org,,material" and allowed once it is "org,,person".
		assertFalse(checkDataCtrl(v, both));
		assertFalse(checkDataCtrl(v, one));
		scheme.getDynamicObjectCollection("entryentity").get(0).set("inputcondition", "org,,person");
		save(scheme);
		assertTrue(checkDataCtrl(v, one));
		// Both refusals leave a notice: first that isolation allows only single-org queries, then
		// one naming scheme S1.
		assertTrue(String.join("|", v.getNotifications()).matches("报表配置了“数据隔离方式”，只能按单组织查询.*\\|.*方案“S1”.*"));
	}

	@Test
	void noIsolationAllowsAll() {
		// Any one of status 0, a blank datasegorg, or columns without a segment type turns
		// isolation off. In each case every check passes, no filter is built and no notice is
		// shown.
		save(conf, "status", "0");
		assertTrue(checkDataCtrl(v, both));
		assertNull(buildWarehouseOrMaterialIsolationFilter(one));
		save(conf, "status", "1", "datasegorg", " ");
		assertTrue(checkDataCtrl(v, both));
		conf.getDynamicObjectCollection("colsentry").forEach(c -> c.set("datasegtype", ""));
		save(conf, "datasegorg", "org");
		assertTrue(checkDataCtrl(v, both));
		assertNull(getDataSegF7Fs(one, "material", "id"));
		assertEquals(List.of(), v.getNotifications());
	}

	@Test
	void isolationFilters() {
		Object w = wh.getPkValue(), m = mat.getPkValue();
		var f = buildWarehouseOrMaterialIsolationFilter(one);
		// The row filter passes only when both the warehouse id and the material id are the
		// granted objects.
		assertTrue(f.test(obj("r", "fwarehouseid", w, "fmaterialid", m)));
		assertFalse(f.test(obj("r", "fwarehouseid", m, "fmaterialid", m)));
		assertFalse(f.test(obj("r", "fwarehouseid", w, "fmaterialid", w)));
		// o2 has no granted data, so no filter is built for it. None is built for location either,
		// which has no isolated column.
		assertNull(buildWarehouseOrMaterialIsolationFilter(List.of(o2.getLong("id"))));
		f = getDataSegF7Fs(one, "material", "id");
		assertTrue(f.test(obj("r", "id", m)) && !f.test(obj("r", "id", w)));
		assertNull(getDataSegF7Fs(one, "location", "id"));
	}

	@Test
	void orgIds() {
		// A single org value yields its id; a multi-select collection yields the ids of its
		// fbasedataid objects in order.
		v.getModel().setValue("org", o1.getPkValue());
		assertEquals(one, getOrgIds(v.getModel()));
		DynamicObjectCollection orgs = new DynamicObjectCollection();
		orgs.add(obj("r", "pkid", 1, "fbasedataid", o1));
		orgs.add(obj("r", "pkid", 2, "fbasedataid", o2));
		v.getModel().setValue("org", orgs);
		assertEquals(both, getOrgIds(v.getModel()));
		DynamicObject s = rows(obj("s"), "entryentity", obj("r", "fieldname", "org", "compare", "in", "value", "1,2"));
		// From a scheme, the org row's comma-separated value is split into longs; a scheme without
		// rows gives an empty list.
		assertEquals(List.of(1L, 2L), getOrgIds(s));
		assertEquals(List.of(), getOrgIds(obj("s")));
	}
}
