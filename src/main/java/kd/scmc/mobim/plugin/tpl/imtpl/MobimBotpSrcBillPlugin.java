/*
 * Source-bill picker for push-down. It lists the bills of the entity passed in the pcEntityKey
 * show parameter: one row per bill, or one row per bill entry when showentrybox is ticked. On
 * btn_confirm it collects the bill ids of the selected rows and opens getTargetMobFormKey, passing
 * srcEntityKey and srcBillIds as custom params.
 */
package kd.scmc.mobim.plugin.tpl.imtpl;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;

/**
 * 下推源单选择模板插件：列出pcEntityKey参数指定的源单，确认后打开目标移动单据.
 */
public abstract class MobimBotpSrcBillPlugin extends MobImBillListPlugin {

    private static final String SHOW_ENTRY_BOX = "showentrybox";
    private static final String BTN_CONFIRM = "btn_confirm";

    /**
     * 目标移动端单据的表单标识.
     */
    public abstract String getTargetMobFormKey();

    /**
     * 过滤字段的初始值.
     */
    protected Map<String, Object> getInitFilterInfo() {
        return new HashMap<>(16);
    }

    @Override
    public String getPcEntityKey() {
        // The entity key comes from the show parameter, so every load and the target's
        // srcEntityKey depend on the opener having set pcEntityKey.
        return (String) getView().getFormShowParameter().getCustomParam("pcEntityKey");
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners(BTN_CONFIRM);
    }

    @Override
    public void afterBindData(EventObject e) {
        // Initial filter values are written in init mode before super binds, so the first list
        // load already uses them.
        getModel().beginInit();
        getInitFilterInfo().forEach(getModel()::setValue);
        getModel().endInit();
        super.afterBindData(e);
    }

    /**
     * 设置过滤控件的提示.
     */
    public void setFilterKeyPrompt(String key, String prompt) {
        Map<String, Object> metadata = new HashMap<>(2);
        metadata.put("prompt", prompt);
        getView().updateControlMetadata(key, metadata);
    }

    /**
     * 勾选显示分录时每条单据分录一行，否则每张单据一行.
     */
    @Override
    public void setModelValue() {
        // Boolean.TRUE.equals treats a null checkbox value as unticked.
        if (!Boolean.TRUE.equals(getModel().getValue(SHOW_ENTRY_BOX))) {
            super.setModelValue();
            return;
        }
        clearRows();
        for (DynamicObject bill : loadBills()) {
            // A bill without entries yields no row here. A bill with three entries is added to
            // rowBills three times, once for each of its rows.
            for (DynamicObject billEntry : bill.getDynamicObjectCollection("billentry")) {
                addRow(bill, billEntry);
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        if (SHOW_ENTRY_BOX.equals(e.getProperty().getName())) {
            // Toggling the checkbox rebuilds the rows at once in the other layout.
            refresh();
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if (!BTN_CONFIRM.equals(((Control) evt.getSource()).getKey())) {
            return;
        }
        CardEntry cardEntry = getControl(getEntryEntity());
        Set<Object> billIds = new LinkedHashSet<>(16);
        for (int row : cardEntry.getSelectRows()) {
            // Selected row indexes map to bills through rowBills. The LinkedHashSet collapses
            // several selected entries of one bill into a single id and keeps selection order.
            billIds.add(getRowBills().get(row).getPkValue());
        }
        if (billIds.isEmpty()) {
            // Nothing opens when no row is selected.
            return;
        }
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.setFormId(getTargetMobFormKey());
        showParameter.setCustomParam("srcEntityKey", getPcEntityKey());
        // The ids are passed as an ArrayList copy of the set.
        showParameter.setCustomParam("srcBillIds", new ArrayList<>(billIds));
        getView().showForm(showParameter);
    }
}
