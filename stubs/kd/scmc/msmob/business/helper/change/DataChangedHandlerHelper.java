// Stand-in for the mobile base module: adds an entry row for a page and tells the handler.
package kd.scmc.msmob.business.helper.change;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.scmc.msmob.business.helper.change.handler.IEntryRowAddedHandler;

public class DataChangedHandlerHelper {

    /** Appends a row to the entry, makes it the current one, then calls the handler. */
    public static void afterEntryAddedOperation(IMobilePage page, IEntryRowAddedHandler handler, String entryKey,
            Map<String, Object> params) {
        IDataModel model = page.getView().getModel();
        int rowIndex = model.createNewEntryRow(entryKey);
        model.setEntryCurrentRowIndex(entryKey, rowIndex);
        handler.afterEntryRowAdded(page, entryKey, rowIndex);
    }
}
