// Stand-in for the inventory module: the warehouses of an org (bd_warehouse.org).
package kd.scmc.im.business.helper;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class WarehouseHelper {

    public static Long[] getAllWarehouseIDs(Long orgId) {
        return BusinessDataServiceHelper.loadFromCache("bd_warehouse", "id", new QFilter("org", "=", orgId).toArray())
                .keySet().stream().map(id -> Long.valueOf(id.toString())).toArray(Long[]::new);
    }
}
