/*
 * Customizes the mobile product-in bill list. After the base model is set up, it asks for a
 * material summary. When the list builds its filters, it appends two conditions to the list the
 * base class returned: an org restriction to the orgs the current user is permitted for, and, when
 * the form was opened with an orgid custom parameter, an equality filter on that org.
 */
package kd.scmc.mobim.plugin.form.productinbill;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.form.MobileFormShowParameter;
import kd.scmc.mobim.business.helper.PermissionHelper;
import kd.scmc.mobim.plugin.tpl.imtpl.MobImBillListPlugin;
import kd.scmc.msmob.pojo.FilterCondition;

/**
 * 产品入库单单据列表插件.
 */
public class ProductInBillListPlugin extends MobImBillListPlugin implements IProductInBillPagePlugin {

    @Override
    public void setModelValue() {
        super.setModelValue();
        summaryFields(new String[] {"material"});
    }

    /**
     * 动态显示过滤条件.
     * 
     * @return filters.
     */
    @Override
    public List<FilterCondition> getFilters() {
        List<FilterCondition> filters = super.getFilters();
        // The permission filter is added first, then the optional single-org filter, both to the
        // same list the base class returned.
        addAllPermOrgsFilter(filters);
        addFilters(filters);
        return filters;
    }

    private void addFilters(List<FilterCondition> filters) {
        MobileFormShowParameter param = (MobileFormShowParameter)getView().getFormShowParameter();
        Object orgId = param.getCustomParam("orgid");
        if (orgId != null) {
            // The parameter is read as an Object and converted through its string form, so "100"
            // or 100 both become the Long 100; a non-numeric value throws NumberFormatException.
            FilterCondition condition = new FilterCondition("org", "=", Long.valueOf(orgId.toString()));
            filters.add(condition);
        }
    }

    private void addAllPermOrgsFilter(List<FilterCondition> qFilters) {
        long userId = RequestContext.get().getCurrUserId();
        List<Long> allPermOrgsFromUser = PermissionHelper.getAllPermOrgsFromUser(userId, getPcEntityKey());
        // A null list from the helper adds no org restriction at all; an empty list still adds an
        // in-condition with no values.
        if (allPermOrgsFromUser != null) {
            FilterCondition condition = new FilterCondition("org", "in", allPermOrgsFromUser);
            qFilters.add(condition);
        }
    }

}
