// Stand-in for the platform's organization service: an org belongs to a view by a saved bos_org_structure
// row (view number, org).
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OrgUnitServiceHelper {

    /** A new list of the ids of the view's orgs; disabled orgs only where asked for. */
    public static List<Long> getAllOrgByViewNumber(String viewNumber, boolean includeDisabled) {
        List<Long> orgIds = new ArrayList<>();
        QFilter filter = new QFilter("view", "=", viewNumber);
        for (DynamicObject row : BusinessDataServiceHelper.load("bos_org_structure", "org", filter.toArray(), null)) {
            DynamicObject org = row.getDynamicObject("org");
            if (includeDisabled || !Boolean.FALSE.equals(org.get("enable"))) {
                orgIds.add(org.getLong("id"));
            }
        }
        return orgIds;
    }
}
