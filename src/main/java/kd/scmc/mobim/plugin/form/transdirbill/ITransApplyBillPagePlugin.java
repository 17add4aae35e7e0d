/*
 * Binds a mobile page to the PC transfer apply entity through its IMobilePage entity key.
 */
package kd.scmc.mobim.plugin.form.transdirbill;

import kd.scmc.msmob.business.helper.change.IMobilePage;

/**
 * 调拨申请单移动端页面.
 */
public interface ITransApplyBillPagePlugin extends IMobilePage {

    @Override
    default String getPcEntityKey() {
        return "im_transapply";
    }
}
