// Stand-in for the inventory module: keeps warehouses in a data control result.
package kd.scmc.im.business.helper.datactrl;

import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;

public class WarehouseIsolateResultHandle implements Predicate<DynamicObject> {

    @Override
    public boolean test(DynamicObject data) {
        return "bd_warehouse".equals(data.getDataEntityType().getName());
    }
}
