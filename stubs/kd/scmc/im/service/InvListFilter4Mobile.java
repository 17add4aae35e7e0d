// Stand-in for the inventory module's mobile list service, reached through DispatchServiceHelper.
package kd.scmc.im.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class InvListFilter4Mobile {

    /** The filters of a transfer apply list for the orgs: the bills of those orgs. */
    public List<QFilter> getTransApplyListFilter(List<Long> mainOrgIds, String entityName) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("org", "in", mainOrgIds));
        return filters;
    }
}
