// Stand-in for the inventory module: keeps materials in a data control result.
package kd.scmc.im.business.helper.datactrl;

import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;

public class MaterielIsolateResultHandle implements Predicate<DynamicObject> {

    @Override
    public boolean test(DynamicObject data) {
        return "bd_material".equals(data.getDataEntityType().getName());
    }
}
