/*
 * Supplies the field list for loading an inventory scheme, including its transceiver type's
 * bizdirection.
 */
package kd.scmc.mobim.common.consts;

/**
 * 库存事务常量
 */
public class InvSchemeConst {

    /**
     * 库存事务用到的全部字段.
     */
    public static String getAllSelector() {
        return "id,number,name,transceivertype,transceivertype.bizdirection";
    }
}
