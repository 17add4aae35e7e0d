// Plays the host once: saves a user, an org, two materials and two product in-bills through the platform
// stand-in, opens mobim_productinbill_list as that user and prints the rows the page shows.
import java.util.Collections;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ProductInBillListExample {

    public static void main(String[] args) {
        DynamicObject org = save("bos_org", "number", "WH01", "name", "Central plant");
        DynamicObject user = BusinessDataServiceHelper.newDynamicObject("bos_user");
        user.set("name", "Li Lei");
        // Adding the org to permorgs is what lets this user see the org's bills, since the product
        // in-bill list keeps only bills of permitted orgs, as BillListPagesTest shows.
        user.getDynamicObjectCollection("permorgs").add(row("org", org));
        SaveServiceHelper.save(new DynamicObject[] {user});
        DynamicObject bolt = save("bd_material", "number", "M001", "name", "Bolt");
        DynamicObject nut = save("bd_material", "number", "M002", "name", "Nut");
        // CPRK-001 gets two entry rows, Bolt then Nut, and CPRK-002 gets one, so the material
        // column differs between the printed lines.
        saveBill("CPRK-001", "2026-12-01", org, bolt, nut);
        saveBill("CPRK-002", "2026-12-02", org, nut);

        // The user is set before the page opens because the rows are built while the page binds
        // its data, in MobImBillListPlugin.afterBindData.
        RequestContext.get().setCurrUserId(user.getLong("id"));
        FormView page = FormView.open("mobim_productinbill_list", Collections.emptyMap(), null);
        for (DynamicObject row : page.getModel().getEntryEntity("entryentity")) {
            // material holds the distinct material names of the bill's entries joined by commas,
            // so CPRK-001 should print Bolt,Nut.
            System.out.println(row.getString("billno") + " | " + row.getString("bizdate") + " | "
                    + row.getDynamicObject("org").getString("name") + " | " + row.getString("material"));
        }
    }

    private static void saveBill(String billNo, String bizDate, DynamicObject org, DynamicObject... materials) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("im_productinbill");
        bill.set("billno", billNo);
        bill.set("bizdate", bizDate);
        bill.set("org", org);
        for (DynamicObject material : materials) {
            // row() always builds a billentry object; the same helper fills permorgs above, and
            // only the key set on it differs.
            bill.getDynamicObjectCollection("billentry").add(row("material", material));
        }
        SaveServiceHelper.save(new DynamicObject[] {bill});
    }

    /**
     * values are key/value pairs read two at a time, so their count must be even; an odd count
     * makes values[i + 1] run past the end. The saved object is returned so callers can read its
     * id or link it to other objects.
     */
    private static DynamicObject save(String entity, String... values) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            object.set(values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] {object});
        return object;
    }

    private static DynamicObject row(String key, DynamicObject value) {
        DynamicObject row = new DynamicObject("billentry");
        row.set(key, value);
        return row;
    }
}
