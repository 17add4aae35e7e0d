// Stand-in for the inventory module: sets a value of a page's model, telling the plug-ins or not.
package kd.scmc.im.business.helper;

import kd.bos.entity.datamodel.IDataModel;

public class DataChangeHelper {

    public static void setValue(IDataModel model, String key, Object value, int rowIndex, boolean fireChanged) {
        if (!fireChanged) {
            model.beginInit();
        }
        model.setValue(key, value, rowIndex);
        if (!fireChanged) {
            model.endInit();
        }
    }
}
