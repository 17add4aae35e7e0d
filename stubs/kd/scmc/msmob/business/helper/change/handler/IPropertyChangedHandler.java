// Stand-in for the mobile base module: told of a field changed on a page.
package kd.scmc.msmob.business.helper.change.handler;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.scmc.msmob.business.helper.change.IMobilePage;

public interface IPropertyChangedHandler {

    void propertyChanged(IMobilePage page, PropertyChangedArgs e);
}
