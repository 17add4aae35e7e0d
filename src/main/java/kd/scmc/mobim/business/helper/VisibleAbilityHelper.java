/*
 * Shows each location field only when the warehouse in its paired field has locations turned on.
 * It does this for the out-side pair (warehouse, location) and the in-side pair (inwarehouse,
 * inlocation).
 */
package kd.scmc.mobim.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

/**
 * 字段可见性帮助类：仓库启用仓位时才显示仓位
 */
public class VisibleAbilityHelper {

    private final IFormView view;
    private final IDataModel model;

    public VisibleAbilityHelper(IFormView view, IDataModel model) {
        this.view = view;
        this.model = model;
    }

    public void setVisibleAbility() {
        setLocationVisible("warehouse", "location");
        setLocationVisible("inwarehouse", "inlocation");
    }

    private void setLocationVisible(String warehouseKey, String locationKey) {
        DynamicObject warehouse = (DynamicObject) model.getValue(warehouseKey);
        // An empty warehouse also hides the location, because the null check makes the whole
        // condition false.
        view.setVisible(warehouse != null && warehouse.getBoolean("isopenlocation"), locationKey);
    }
}
