/*
 * Checks the edit page for one entry row of a transfer apply. The page is opened over a parent
 * page holding one entryentity row. It shows that row's objects, clears warehouse and location
 * when the out org changes and location when the warehouse changes, and writes edits back to the
 * row on confirm. The F7 pickers for orgs, warehouses and locations are limited by the org
 * structure, the inventory start status, data-control rules, the chosen warehouse and the bill's
 * state. f7 returns the text the test compares, or null when the picker is cancelled.
 */
package kd.scmc.mobim.plugin.form.transdirbill;

import static kd.scmc.mobim.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;

class TransApplyEntryEditPluginTest {
    /**
     * values are key, value pairs set on the parent's new row; an odd count fails at values[i +
     * 1].
     */
    FormView open(Map<String, Object> params, Object... values) {
        var parent = FormView.open("mobim_test_transapply", Map.of(), null);
        parent.getModel().createNewEntryRow("entryentity");
        for (int i = 0; i < values.length; i += 2) parent.getModel().setValue((String) values[i], values[i + 1]);
        return FormView.open("mobim_transapply_entryedit", params, parent);
    }

    /** The F7's list filter or range; null when cancelled. */
    static String f7(FormView p, String key) {
        var e = ((BasedataEdit) p.getControl(key)).openF7();
        var s = (ListShowParameter) e.getFormShowParameter();
        Object f = s.getListFilterParameter().getFilter();
        // The filter is used when present, otherwise the range param. String concatenation turns
        // either into text such as "id in [11, 12]".
        return e.isCancel() ? null : "" + (f == null ? s.getCustomParam("range") : f);
    }

    /**
     * Gives the ids as List.toString text, for example "[11, 12]", which is the form the page's
     * filter or range text is compared against.
     */
    static String ids(DynamicObject... os) { return List.of(os).stream().map(o -> o.get("id")).toList().toString(); }

    @Test
    void editsParentRow() {
        reset();
        DynamicObject o1 = save("bos_org"), o2 = save("bos_org"), loc = save("bd_location");
        DynamicObject w1 = save("bd_warehouse", "isopenlocation", true), w2 = save("bd_warehouse");
        var p = open(Map.of(), "qty", 5, "material", save("bd_material"), "outorg", o1, "warehouse", w1, "location", loc,
            "inorg", o2, "inwarehouse", w2);
        var row = p.getParentView().getModel().getEntryEntity("entryentity").get(0);
        var m = p.getModel();
        List.of("qty", "material", "outorg", "warehouse", "location", "inorg", "inwarehouse")
            .forEach(k -> assertSame(row.get(k), m.getValue(k)));
        // location shows because w1 has isopenlocation true; inlocation stays hidden for w2, which
        // does not.
        assertEquals(List.of(true, false), List.of(p.isVisible("location"), p.isVisible("inlocation")));
        m.setValue("outorg", o2);
        assertNull(m.getValue("warehouse"));
        assertNull(m.getValue("location"));
        // The location set here is cleared again by the warehouse change below.
        m.setValue("location", loc);
        m.setValue("warehouse", w2);
        assertNull(m.getValue("location"));
        p.getControl("btn_confirm").click();
        // Confirm writes the edited out org back to the parent row.
        assertSame(o2, row.get("outorg"));
    }

    @Test
    void f7Rules() {
        var user = reset();
        DynamicObject o1 = save("bos_org"), o2 = save("bos_org"), o3 = save("bos_org");
        for (DynamicObject o : List.of(o1, o2, o3)) {
            // All three orgs are in org structure view 05, but only o3 has startstatus A. The
            // extra org saved next has status B but is not in the structure.
            save("bos_org_structure", "view", "05", "org", o);
            save("im_invstart", "startstatus", o == o3 ? "A" : "B", "org", o);
        }
        save("im_invstart", "startstatus", "B", "org", save("bos_org"));
        DynamicObject l1 = save("bd_location"), l2 = save("bd_location");
        DynamicObject wa = save(rows(obj("bd_warehouse", "org", o1), "entryentity", obj("e", "location", l1),
            obj("e", "location", l2)));
        var wb = save("bd_warehouse", "org", o1);
        save("bd_warehouse", "org", o2);
        Object billA = save("im_transapply", "billstatus", "A").get("id");
        var p = open(Map.of(), "billid", billA, "transtype", "B", "outorg", o1, "inorg", o2);
        // With transtype B, each org picker offers only the org already set on the row.
        assertEquals(List.of(ids(o1), ids(o2)), List.of(f7(p, "outorg"), f7(p, "inorg")));
        p.getModel().setValue("transtype", "A");
        // With transtype A, the out-org list holds o1 and o2. o3 (status A) and the org outside
        // the structure are left out.
        assertEquals(ids(o1, o2), f7(p, "outorg"));
        // Only the warehouses of out org o1, not the one saved for o2.
        assertEquals("id in " + ids(wa, wb), f7(p, "warehouse"));
        // A data-control row for this user, org o1 and warehouse wb narrows the list to wb.
        save(rows(obj("msbd_datactrlstrategy"), "dataentry", obj("r", "user", user, "org", o1, "data", wb)));
        assertEquals("id in " + ids(wb), f7(p, "warehouse"));
        // No warehouse is set yet, so the location picker is cancelled.
        assertNull(f7(p, "location"));
        p.getModel().setValue("warehouse", wa);
        // The locations come from wa's own entry rows.
        assertEquals("id in " + ids(l1, l2), f7(p, "location"));
        p.getModel().setValue("outorg", null);
        assertNull(f7(p, "warehouse"));

        // Start of a convertResult JSON; each case below appends a status.
        String pushed = "{\"entity\":\"im_transapply\",\"billstatus\":\"";
        p = open(Map.of("convertResult", pushed + "C\"}", "isSave", false), "billid", billA);
        assertNull(f7(p, "outorg"));
        Object billC = save("im_transapply", "billstatus", "C").get("id");
        p = open(Map.of("convertResult", pushed + "A\"}", "isSave", true), "billid", billC);
        // Both pushed cases cancel a picker. They differ in the status in convertResult, the
        // status of the saved bill and isSave.
        assertNull(f7(p, "inorg"));
    }
}
