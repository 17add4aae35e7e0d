// Stand-in for the mobile base module: finds the field values a scanned code gives a bill.
package kd.scmc.msmob.business.helper.scan;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.msmob.pojo.QrCodeResult;

public interface IScanBusiness {

    void f7Filter(DynamicObject bill, String pcEntityKey, QrCodeResult qrCodeResult, Map<String, Long> queryResultMap);
}
