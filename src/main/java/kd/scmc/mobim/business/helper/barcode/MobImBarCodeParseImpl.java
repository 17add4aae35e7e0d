/*
 * Turns a scanned code into a material id. It looks the material up by primary key when the code
 * carries a non-zero one, and otherwise by the code's number attribute. It loads the match from
 * cache and records its id under material in the caller's map.
 */
package kd.scmc.mobim.business.helper.barcode;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.business.helper.scan.IScanBusiness;
import kd.scmc.msmob.pojo.QrCodeResult;

/**
 * 库存单据扫码解析：物料码按主键查找物料，没有主键时按编码查找
 */
public class MobImBarCodeParseImpl implements IScanBusiness {

    @Override
    public void f7Filter(DynamicObject bill, String pcEntityKey, QrCodeResult qrCodeResult,
            Map<String, Long> queryResultMap) {
        Long pkValue = qrCodeResult.getPkValue();
        QFilter filter = (pkValue == null) || pkValue.compareTo(0L) == 0
                ? new QFilter("number", "=", qrCodeResult.getAttribute("number"))
                : new QFilter("id", "=", pkValue);
        DynamicObject material = BusinessDataServiceHelper.loadSingleFromCache("bd_material", "id", filter.toArray());
        // When nothing matches, the map is left unchanged rather than given a null entry.
        if (material != null) {
            queryResultMap.put("material", material.getLong("id"));
        }
    }
}
