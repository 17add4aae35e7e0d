// Stand-in for the inventory module's data control: a msbd_datactrlstrategy's dataentry rows (user, org,
// data) give each user the basedata it is limited to in an org. Result handles keep the data of their kind.
package kd.scmc.im.business.helper.datactrl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class InvBizDataCtrlHelper {

    private final List<Predicate<DynamicObject>> handles = new ArrayList<>();

    public static InvBizDataCtrlHelper buildLimitHelper() {
        return new InvBizDataCtrlHelper();
    }

    public static InvBizDataCtrlHelper buildF7Helper() {
        return new InvBizDataCtrlHelper();
    }

    public InvBizDataCtrlHelper addFilter(Predicate<DynamicObject> handle) {
        handles.add(handle);
        return this;
    }

    /** The ids of the data the current user is limited to in the orgs, by the strategy or, null, by all. */
    public Set<Long> getDataByUser(List<Long> orgIds, Long strategyId) {
        QFilter[] filters = strategyId == null ? new QFilter[0] : new QFilter("id", "=", strategyId).toArray();
        QFilter rowFilter = new QFilter("user", "=", RequestContext.get().getCurrUserId()).and("org", "in", orgIds);
        Set<Long> ids = new LinkedHashSet<>();
        for (DynamicObject strategy : BusinessDataServiceHelper.loadFromCache("msbd_datactrlstrategy", "dataentry", filters).values()) {
            for (DynamicObject row : strategy.getDynamicObjectCollection("dataentry")) {
                DynamicObject data = row.getDynamicObject("data");
                if (rowFilter.test(row) && (handles.isEmpty() || handles.stream().anyMatch(h -> h.test(data)))) {
                    ids.add(data.getLong("id"));
                }
            }
        }
        return ids;
    }
}
