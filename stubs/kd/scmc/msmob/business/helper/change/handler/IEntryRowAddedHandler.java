// Stand-in for the mobile base module: told of a row added to a page's entry.
package kd.scmc.msmob.business.helper.change.handler;

import kd.scmc.msmob.business.helper.change.IMobilePage;

public interface IEntryRowAddedHandler {

    void afterEntryRowAdded(IMobilePage page, String entryKey, int rowIndex);
}
