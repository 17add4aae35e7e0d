/*
 * Opens the three mobile list pages over bills of three orgs and checks which bills each page
 * shows. The result depends on the user's org permissions and on the page parameters orgid,
 * orgBillNo and fromAppId.
 */
package kd.scmc.mobim.plugin.form;

import static java.util.stream.Collectors.toMap;
import static kd.scmc.mobim.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;

class BillListPagesTest {

    private DynamicObject user;
    /**
     * Primary keys of O0 to O2, used by the tests as orgid values.
     */
    private final Object[] orgIds = new Object[3];

    /** Orgs O0, O1 permitted in any app, O2 only in app X; bill Bi of org Oi in each list's entity. */
    @BeforeEach
    void setUp() {
        user = reset();
        DynamicObject bolt = save("bd_material", "name", "Bolt"), nut = save("bd_material", "name", "Nut");
        for (int i = 0; i < 3; i++) {
            DynamicObject org = save("bos_org", "number", "O" + i);
            orgIds[i] = org.getPkValue();
            // O2's permission row carries app X; the other two carry no app.
            rows(user, "permorgs", obj("perm", "org", org, "app", i == 2 ? "X" : null));
            for (String entity : new String[] {"im_productinbill", "im_saloutbill", "im_transapply"}) {
                DynamicObject bill = obj(entity, "billno", "B" + i, "org", org);
                // B0 has entries Nut, Bolt and Nut, and the others a single Bolt, which shows the
                // material column dropping repeats.
                for (DynamicObject m : i == 0 ? new DynamicObject[] {nut, bolt, nut} : new DynamicObject[] {bolt}) {
                    rows(bill, "billentry", obj("billentry", "material", m));
                }
                save(bill);
            }
        }
        // The user is saved again so that the added permorgs rows are stored.
        save(user);
    }

    private static List<Object> nos(String formId, Map<String, Object> params) {
        // Bill numbers are sorted so the checks do not depend on list order.
        return FormView.open(formId, params, null).getModel().getEntryEntity("entryentity").stream()
                .map(row -> row.get("billno")).sorted().toList();
    }

    @Test
    void productInListShowsPermittedOrgsBillsWithMaterials() {
        FormView page = FormView.open("mobim_productinbill_list", Map.of(), null);
        // Without an app, O2's bill is left out; B0's material column reads Nut,Bolt.
        assertEquals(Map.of("B0", "Nut,Bolt", "B1", "Bolt"), page.getModel().getEntryEntity("entryentity")
                .stream().collect(toMap(row -> row.get("billno"), row -> row.get("material"))));
        assertEquals(List.of("B1"), nos("mobim_productinbill_list", Map.of("orgid", orgIds[1])));
        // An admin user sees the bills of every org.
        save(user, "isadmin", true);
        assertEquals(List.of("B0", "B1", "B2"), nos("mobim_productinbill_list", Map.of()));
    }

    @Test
    void salOutListFiltersByOrgNumber() {
        // orgBillNo keeps only bills of the org with that number; an empty value adds no filter
        // beyond the permissions.
        assertEquals(List.of("B1"), nos("mobim_saloutbill_list", Map.of("orgBillNo", "O1")));
        assertEquals(List.of("B0", "B1"), nos("mobim_saloutbill_list", Map.of("orgBillNo", "")));
    }

    @Test
    void transApplyListChecksPermissionInFromAppAndFiltersByOrg() {
        String form = "mobim_transapply_list";
        // With fromAppId Y only O0 and O1 pass. X adds O2, and orgid then narrows the list to O2
        // alone.
        assertEquals(List.of("B0", "B1"), nos(form, Map.of("fromAppId", "Y")));
        assertEquals(List.of("B0", "B1", "B2"), nos(form, Map.of("fromAppId", "X")));
        assertEquals(List.of("B2"), nos(form, Map.of("fromAppId", "X", "orgid", orgIds[2])));
    }
}
