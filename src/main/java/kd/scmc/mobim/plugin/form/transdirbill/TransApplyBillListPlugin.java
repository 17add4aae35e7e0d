/*
 * Builds the list filters for the mobile transfer-apply list. To the base filters it first appends
 * an "org in" condition for the orgs the current user has permission on for the PC entity. When an
 * orgid param is passed, it then appends the filters returned by the im InvListFilter4Mobile
 * service and an org.id equality. setModelValue also passes material as the field to summarize
 * after the base values are set.
 */
package kd.scmc.mobim.plugin.form.transdirbill;

import java.util.Collections;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scmc.mobim.business.helper.PermissionHelper;
import kd.scmc.mobim.plugin.tpl.imtpl.MobImBillListPlugin;
import kd.scmc.msmob.common.utils.ConverterUtils;
import kd.scmc.msmob.pojo.FilterCondition;

/**
 * 调拨申请单移动端列表插件
 */
public class TransApplyBillListPlugin extends MobImBillListPlugin implements ITransApplyBillPagePlugin {

    private static final Log LOG = LogFactory.getLog(TransApplyBillListPlugin.class);

    @Override
    public void setModelValue() {
        super.setModelValue();
        // 汇总物料字段
        summaryFields(new String[]{"material"});
    }

    @Override
    public List<FilterCondition> getFilters() {
        List<FilterCondition> filters = super.getFilters();
        // Both helpers append to the list returned by the base class; the permission condition is
        // added before the org-specific ones.
        addAllPermOrgsFilter(filters);
        addFilters(filters);
        return filters;
    }

    /**
     * 按传入的组织增加过滤条件
     *
     * @param qFilters 过滤条件列表
     */
    private void addFilters(List<FilterCondition> qFilters) {
        // 表单传参
        MobileFormShowParameter param = (MobileFormShowParameter) this.getView().getFormShowParameter();

        Object orgIdParam = param.getCustomParam("orgid");

        Long orgId = null;
        if (orgIdParam != null) {
            // A non-numeric orgid param throws NumberFormatException.
            orgId = Long.valueOf(orgIdParam.toString());
        }
        if (orgId == null) {
            return;
        }
        String pcEntityKey = getPcEntityKey();
        List<Long> mainOrgIds = Collections.singletonList(orgId);
        // 调用接口过滤
        LOG.info("调用scmc.im.InvListFilter4Mobile.getTransApplyListFilter接口前的入参【mainOrgIds】= {}, 【entityName】 = {}",
                mainOrgIds, pcEntityKey);
        // Remote business service call; its result is cast to List<QFilter> and converted to
        // FilterCondition only when non-null and non-empty.
        List<QFilter> transApplyListFilters = (List<QFilter>) DispatchServiceHelper.invokeBizService("scmc",
                "im", "InvListFilter4Mobile", "getTransApplyListFilter",
                new Object[]{mainOrgIds, pcEntityKey});
        LOG.info("调用scmc.im.InvListFilter4Mobile.getTransApplyListFilter接口的返回值 = {}", transApplyListFilters);

        if (transApplyListFilters != null && transApplyListFilters.size() > 0) {
            List<FilterCondition> filterConditionList = ConverterUtils.getFilterConditionList(transApplyListFilters);
            qFilters.addAll(filterConditionList);
        }
        // Added whenever orgId is present, even if the service returned no filters.
        FilterCondition condition = new FilterCondition("org.id", "=", orgId);
        qFilters.add(condition);
    }

    /**
     * 获取当前用户当前单据的有权限的组织
     *
     * @param qFilters 过滤条件列表
     */
    private void addAllPermOrgsFilter(List<FilterCondition> qFilters) {

        Long userId = RequestContext.get().getCurrUserId();
        String fromAppId = (String) getView().getFormShowParameter().getCustomParam("fromAppId");
        List<Long> allPermOrgFromUser = PermissionHelper.getAllPermOrgsFromUser(fromAppId, userId, getPcEntityKey());
        // A null list adds no condition; an empty list still adds an "in" condition with no orgs.
        if (allPermOrgFromUser != null) {
            FilterCondition condition = new FilterCondition("org", "in", allPermOrgFromUser);
            qFilters.add(condition);
        }
    }

}
