/*
 * Binds a mobile page to the PC sales out-bill entity through its IMobilePage entity key.
 */
package kd.scmc.mobim.plugin.form.saloutbill;

import kd.scmc.msmob.business.helper.change.IMobilePage;

/**
 * 销售出库单移动端页面.
 */
public interface ISalOutBillPagePlugin extends IMobilePage {

    @Override
    default String getPcEntityKey() {
        return "im_saloutbill";
    }
}
