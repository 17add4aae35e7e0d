/*
 * Cancels F7 selection when the given bill's status is anything other than A. A null bill lets the
 * selection go ahead.
 */
package kd.scmc.mobim.plugin.form.tpl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.events.BeforeF7SelectEvent;

/**
 * 申请单F7选择：非暂存的申请单不能再选择
 */
public class MobApplyBillBeforeF7Select {

    private static final String BILL_STATUS_SAVE = "A";

    public void beforeF7Select(BeforeF7SelectEvent e, String pcEntityKey, DynamicObject bill) {
        if (bill != null && !BILL_STATUS_SAVE.equals(bill.getString("billstatus"))) {
            e.setCancel(true);
        }
    }
}
