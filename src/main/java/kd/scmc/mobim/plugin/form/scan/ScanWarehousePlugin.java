/*
 * Fills the scan-result page after a warehouse barcode is parsed. The warehouse id comes from the
 * parse result's key or, when that is null or zero, from a lookup by the number attribute; a
 * failed lookup shows an error, disables the toolbar and returns. The id is then set on the model,
 * cached as a JSON filter under filterConditions, and passed with the parse result to scan-result
 * extensions.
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
 * 扫描结果页面-仓库.
 */
public class ScanWarehousePlugin extends MobBizScanResultTplPlugin {
    @Override
    public void setData() {
        super.setData();

        IDataModel model = getModel();
        IPageCache pageCache = getPageCache();
        QrCodeResult result = getParseResult();
        Long pkValue = result.getPkValue();
        // Zero is treated like null, meaning the barcode carried no id and the number must be
        // used.
        if ((pkValue == null)||pkValue.compareTo(0L)==0) {
            Map<String, Object> attributes = result.getAttributes();
            Object number = attributes.get("number");
            DynamicObject warehouse = getWarehouse(number);
            getView().setEnable(true, "mtoolbarap");

            if (warehouse == null) {
                String msg =
                    ResManager.loadKDString("条码解析结果有误，未找到对应的仓库。", "ScanWarehouse_0", "scmc-mobim-form", new Object[0]);
                getView().showErrorNotification(msg);
                // Returning leaves the model and cached filter unchanged and skips the extensions.
                getView().setEnable(false, "mtoolbarap");
                return;
            } else {
                pkValue = warehouse.getLong("id");
            }
        }

        model.setValue("warehouse", pkValue);

        Map<Object, Object> filterMap = new HashMap<Object, Object>(3);
        // The warehouse id is always present in this filter; for example, id 10 caches a JSON
        // object with fwarehouseid 10.
        filterMap.put("fwarehouseid", pkValue);
        pageCache.put("filterConditions", JSON.toJSONString(filterMap));

        // 加载自定义实现.
        PluginProxy<IScanResultExtPlugin> scanResultProxy =
            PluginProxy.create(IScanResultExtPlugin.class, "scmc.mobim.ext.scanresultpage");
        // The extension call gets the same view and parse result used above; its return value is
        // ignored.
        scanResultProxy.callReplace(plugin -> {
            plugin.setData(getView(), result);
            return null;
        });
    }
}
