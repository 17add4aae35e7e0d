/*
 * Clears dependent inventory fields when an org or a warehouse changes, then recomputes which
 * location fields are shown. The static map decides which fields each changed property clears, and
 * properties not in the map are ignored.
 */
package kd.scmc.mobim.plugin.form.materialpickoutbill;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.scmc.mobim.business.helper.VisibleAbilityHelper;
import kd.scmc.msmob.business.helper.change.IMobilePage;
import kd.scmc.msmob.business.helper.change.handler.IPropertyChangedHandler;

/**
 * 库存字段值改变：组织改变清空其仓库和仓位，仓库改变清空其仓位，再设置仓位的可见性
 */
public class InventoryChangedHandler implements IPropertyChangedHandler {

    private static final Map<String, String[]> CLEARED_FIELDS = new HashMap<>(8);

    static {
        CLEARED_FIELDS.put("outorg", new String[] {"warehouse", "location"});
        CLEARED_FIELDS.put("inorg", new String[] {"inwarehouse", "inlocation"});
        CLEARED_FIELDS.put("warehouse", new String[] {"location"});
        CLEARED_FIELDS.put("inwarehouse", new String[] {"inlocation"});
    }

    @Override
    public void propertyChanged(IMobilePage page, PropertyChangedArgs e) {
        // For example, changing outorg clears warehouse and location, while changing warehouse
        // clears only location.
        String[] clearedFields = CLEARED_FIELDS.get(e.getProperty().getName());
        if (clearedFields == null) {
            return;
        }
        IFormView view = page.getView();
        IDataModel model = view.getModel();
        // The clearing happens between beginInit and endInit, so the model treats these writes as
        // initialisation and not as user edits.
        model.beginInit();
        for (String field : clearedFields) {
            model.setValue(field, null);
        }
        model.endInit();
        // Visibility is refreshed after the clearing, so an emptied warehouse also hides its
        // location field.
        new VisibleAbilityHelper(view, model).setVisibleAbility();
    }
}
