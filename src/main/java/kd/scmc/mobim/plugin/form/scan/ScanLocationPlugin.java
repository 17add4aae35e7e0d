/*
 * Fills the scan-result page after a location barcode is parsed. It resolves the location id,
 * falling back to a lookup by the parsed number when the result has no usable key. It then
 * resolves the warehouse id from the warehouse attribute, either by id or by number. Both ids go
 * into the model and into a JSON filter map cached under filterConditions. Finally, scan-result
 * extensions receive the view and the parse result.
 */
package kd.scmc.mobim.plugin.form.scan;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.IPageCache;
import kd.scmc.mobim.plugin.form.ext.IScanResultExtPlugin;
import kd.scmc.msmob.plugin.tpl.basetpl.scan.MobBizScanResultTplPlugin;
import kd.scmc.msmob.pojo.QrCodeResult;

/**
 * 扫描结果页面-仓位.
 */
public class ScanLocationPlugin extends MobBizScanResultTplPlugin {
    @Override
    public void setData() {
        super.setData();

        IDataModel model = getModel();
        IPageCache pageCache = getPageCache();
        QrCodeResult result = getParseResult();
        Long pkValue = result.getPkValue();
        // A null or zero key both mean the barcode gave no id, so the location is looked up from
        // the number attribute instead.
        if ((pkValue == null) || pkValue.compareTo(0L) == 0) {
            Map<String, Object> attributes = result.getAttributes();
            Object number = attributes.get("number");
            DynamicObject location = getLocation(number);
            // The toolbar is enabled here and disabled again only if the lookup below fails.
            getView().setEnable(true, "mtoolbarap");

            if (location == null) {
                String msg =
                    ResManager.loadKDString("条码解析结果有误，未找到对应的仓位。", "ScanLocation_0", "scmc-mobim-form", new Object[0]);
                getView().showErrorNotification(msg);
                // Returning here leaves warehouse, location and the cached filter untouched and
                // skips the extension plugins.
                getView().setEnable(false, "mtoolbarap");
                return;
            } else {
                pkValue = location.getLong("id");
            }
        }
        
        // The attribute is cast to a map; an id in it is used directly, otherwise its number is
        // looked up, and if neither resolves, warehouseId stays null.
        Object warehouseObj = result.getAttribute("warehouse");
        Object warehouseId = null;
        if (warehouseObj != null) {
            @SuppressWarnings("unchecked")
            Map<String, Object> warehouse = (Map<String, Object>)warehouseObj;
            warehouseId = warehouse.get("id");
            if (warehouseId == null) {
                Object number = warehouse.get("number");
                DynamicObject warehouseDyn = getWarehouse(number);
                if (warehouseDyn != null) {
                    warehouseId = warehouseDyn.getLong("id");
                }
            }
        }

        // When no warehouse was resolved, null is written to the warehouse field.
        model.setValue("warehouse", warehouseId);
        model.setValue("location", pkValue);

        // For location 200 in warehouse 10, the cached JSON holds fwarehouseid 10 and flocationid
        // 200; with no warehouse, only flocationid is present.
        Map<Object, Object> filterMap = new HashMap<Object, Object>(3);
        if (warehouseId != null) {
            filterMap.put("fwarehouseid", warehouseId);
        }
        filterMap.put("flocationid", pkValue);
        pageCache.put("filterConditions", JSON.toJSONString(filterMap));

        // 加载自定义实现.
        PluginProxy<IScanResultExtPlugin> scanResultProxy =
            PluginProxy.create(IScanResultExtPlugin.class, "scmc.mobim.ext.scanresultpage");
        // Extensions registered under scmc.mobim.ext.scanresultpage receive the view and parse
        // result; the lambda's return value is unused, so it returns null.
        scanResultProxy.callReplace(plugin -> {
            plugin.setData(getView(), result);
            return null;
        });
    }
}
