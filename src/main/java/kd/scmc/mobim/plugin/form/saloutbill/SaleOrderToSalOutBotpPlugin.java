/*
 * Drives the sale-order selection page whose target is the mobile sales-out edit form. It seeds
 * the filter panel with an empty date range and no selected base data, and relabels the date-range
 * filter as order date after binding. It sorts by business date and creation time, both
 * descending. When the model is set it either summarizes by material or, if the entry box is
 * shown, copies each row's amount-and-tax into that row's total amount.
 */
package kd.scmc.mobim.plugin.form.saloutbill;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.scmc.mobim.plugin.tpl.imtpl.MobimBotpSrcBillPlugin;
import kd.scmc.msmob.common.enums.BillSortType;

/**
 * Sale order select page.
 */
public class SaleOrderToSalOutBotpPlugin extends MobimBotpSrcBillPlugin {

    private static final String BIZ_DATE = "bizdate";
    private static final String CREATE_TIME = "createtime";

    /**
     * Start and end dates are null and the multi-select base data field holds an empty array, so
     * the panel opens with no date or base data chosen.
     */
    protected Map<String, Object> getInitFilterInfo() {
        Map<String, Object> initFilterInfo = new HashMap<String, Object>(16);
        initFilterInfo.put("daterangefield_startdate", null);
        initFilterInfo.put("daterangefield_enddate", null);
        initFilterInfo.put("mulbasedatafield", new Object[0]);
        return initFilterInfo;
    }

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        String bizDatePrompt = ResManager.loadKDString("订单日期", "SaleOrderToSalOutBotpPlugin_0",
            "scmc-mobim-form", new Object[0]);
        setFilterKeyPrompt("daterangefield", bizDatePrompt);
    }

    @Override
    public void setModelValue() {
        super.setModelValue();
        // The value is unboxed directly, so a null showentrybox throws NullPointerException.
        boolean showEntryBox = (Boolean)getModel().getValue("showentrybox");
        if (!showEntryBox) {
            summaryFields(new String[] {"material"});
        } else {
            updateTotalAllAmount();
        }
    }

    @Override
    public Map<String, BillSortType> getSortMap() {
        // Sort by business date in descending.
        Map<String, BillSortType> sortMap = super.getSortMap();
        // Map.put overwrites any sort direction the base class already set for these two keys.
        sortMap.put(BIZ_DATE, BillSortType.DESC);
        sortMap.put(CREATE_TIME, BillSortType.DESC);
        return sortMap;
    }

    public String getTargetMobFormKey() {
        return "mobim_saloutbilledit";
    }

    private void updateTotalAllAmount() {
        // beginInit and endInit bracket the row writes so they happen in the model's init mode;
        // the entryentity refresh afterwards shows the copied values.
        getModel().beginInit();
        int entryRowCount = getModel().getEntryRowCount(getEntryEntity());
        for (int i = 0; i < entryRowCount; i++) {
            // For example, a row whose billentryamountandtax is 113.00 gets totalallamount 113.00
            // at the same row index.
            Object amountAndTax = getModel().getValue("billentryamountandtax", i);
            getModel().setValue("totalallamount", amountAndTax, i);
        }
        getModel().endInit();
        getView().updateView("entryentity");
    }

}
