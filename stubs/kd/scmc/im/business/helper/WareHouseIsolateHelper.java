// Stand-in for the inventory module: limits a warehouse list to the warehouses the data control
// strategies leave the current user in the org.
package kd.scmc.im.business.helper;

import java.util.Collections;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.scmc.im.business.helper.datactrl.InvBizDataCtrlHelper;
import kd.scmc.im.business.helper.datactrl.WarehouseIsolateResultHandle;

public class WareHouseIsolateHelper {

    /** Sets the list filter and gives true where the user is limited to some warehouses; false otherwise. */
    public static Boolean setWareHouseIsolateF7Filter(String billEntity, DynamicObject org, ListShowParameter parameter) {
        Set<Long> warehouseIds = InvBizDataCtrlHelper.buildLimitHelper().addFilter(new WarehouseIsolateResultHandle())
                .getDataByUser(Collections.singletonList(org.getLong("id")), null);
        if (warehouseIds.isEmpty()) {
            return false;
        }
        parameter.getListFilterParameter().setFilter(new QFilter("id", "in", warehouseIds));
        return true;
    }
}
