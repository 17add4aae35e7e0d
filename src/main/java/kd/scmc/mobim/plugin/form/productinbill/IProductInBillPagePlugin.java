/*
 * Binds a mobile page to the PC product in-bill entity through its IMobilePage entity key.
 */
package kd.scmc.mobim.plugin.form.productinbill;

import kd.scmc.msmob.business.helper.change.IMobilePage;

/**
 * 产品入库单移动端页面.
 */
public interface IProductInBillPagePlugin extends IMobilePage {

    @Override
    default String getPcEntityKey() {
        return "im_productinbill";
    }
}
