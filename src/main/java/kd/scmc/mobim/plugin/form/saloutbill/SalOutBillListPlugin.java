/*
 * Customizes the mobile sales-out bill list: after the base model is set it requests a material
 * summary, and its filter list extends the base filters with an in-condition on the user's
 * permitted orgs for the PC entity and, when the form was opened with an orgBillNo custom
 * parameter, an equality match on the org's number.
 */
package kd.scmc.mobim.plugin.form.saloutbill;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.MobileFormShowParameter;
import kd.scmc.mobim.business.helper.PermissionHelper;
import kd.scmc.mobim.plugin.tpl.imtpl.MobImBillListPlugin;
import kd.scmc.msmob.pojo.FilterCondition;

/**
 * 销售出库单列表插件.
 */
public class SalOutBillListPlugin extends MobImBillListPlugin implements ISalOutBillPagePlugin {

    /**
     * Set data.
     */
    @Override
    public void setModelValue() {
        super.setModelValue();
        summaryFields(new String[] {"material"});
    }

    @Override
    public List<FilterCondition> getFilters() {
        List<FilterCondition> filters = super.getFilters();
        addAllPermOrgsFilter(filters);

        MobileFormShowParameter param = (MobileFormShowParameter)getView().getFormShowParameter();
        // The org is matched by number through org.number rather than by id; the cast expects a
        // String parameter, and a null or empty value skips the filter.
        String orgNumber = (String)param.getCustomParam("orgBillNo");
        if (StringUtils.isNotEmpty(orgNumber)) {
            FilterCondition condition = new FilterCondition("org.number", "=", orgNumber);
            filters.add(condition);
        }

        return filters;
    }

    private void addAllPermOrgsFilter(List<FilterCondition> qFilters) {
        long userId = RequestContext.get().getCurrUserId();
        List<Long> allPermOrgsFromUser = PermissionHelper.getAllPermOrgsFromUser(userId, getPcEntityKey());
        // A null result from the permission helper adds no restriction; the lookup uses the
        // current request user and this list's PC entity key.
        if (allPermOrgsFromUser != null) {
            FilterCondition condition = new FilterCondition("org", "in", allPermOrgsFromUser);
            qFilters.add(condition);
        }
    }
}
