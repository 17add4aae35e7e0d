/*
 * Handles a scanned QR code for a mobile bill page. Null or empty codes are ignored. Codes that do
 * not parse as a material code for bd_material produce an error notification. For a material code,
 * the cached PC bill, the entity key and the parse result go to the scan extension point. Its
 * f7Filter fills a map of field key to id. If the map is non-empty, an entry row is added through
 * the given handler, each mapped field is set on the entry's current row, and the material detail
 * title is refreshed with the row count. An empty map shows a "no result" notification instead.
 */
package kd.scmc.mobim.plugin.form.tpl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.mobim.business.helper.barcode.MobImBarCodeParseImpl;
import kd.scmc.msmob.business.helper.BarcodeParseHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.DataChangedHandlerHelper;
import kd.scmc.msmob.business.helper.change.IMobilePage;
import kd.scmc.msmob.business.helper.change.handler.IEntryRowAddedHandler;
import kd.scmc.msmob.business.helper.scan.IScanBusiness;
import kd.scmc.msmob.common.utils.MobileControlUtils;
import kd.scmc.msmob.pojo.QrCodeResult;

import org.apache.commons.lang3.StringUtils;

/**
 * 处理二维码
 */

public class MobImBillHandelQrCode {
    /**
     * 功能说明：处理二维码.
     *
     * @param code
     *            字符串，二维码字符串
     * @param pcEntityKey
     *            字符串，PC端页面的标识
     * @param entryKey
     *            字符串，分录标识
     * @param plugin
     *            表单插件
     * @param handler
     *            分录新增处理器
     * @param <P>
     *            扩展AbstractFormPlugin实现IMobilePage
     * @param <H>
     *            扩展IEntryRowAddedHandler
     */
    public static <P extends AbstractFormPlugin & IMobilePage, H extends IEntryRowAddedHandler> void handleQrCode(
            Object code, String pcEntityKey, String entryKey, P plugin, H handler) {
        // String.valueOf is taken only after the null check, so an empty string returns silently.
        if (code == null || StringUtils.isEmpty(String.valueOf(code))) {
            return;
        }
        // 解析出二维码对应的字段
        QrCodeResult qrCodeResult = BarcodeParseHelper.qrCodeParse((String) code);
        String codeType = qrCodeResult.getCodeType();
        String entityId = qrCodeResult.getEntityId();
        // 判断二维码类型是物料
        if ("material".equals(codeType) && "bd_material".equals(entityId)) {
            IFormView view = plugin.getView();
            IDataModel model = view.getModel();

            // 获取缓存中的PC端单据
            DynamicObject entityFromCache = EntityCacheHelper.getPcEntityFromCache(view, pcEntityKey);
            // 根据二维码信息获取主系统单据分录数据
            Map<String, Long> queryResultMap = new HashMap<>(16);

            MobImBarCodeParseImpl mobImBarCodeParse = new MobImBarCodeParseImpl();
            // Builds the scan extension proxy with MobImBarCodeParseImpl passed as the
            // implementation and mpscmm.msmob.extension.scan as the extension point name.
            PluginProxy<IScanBusiness> pluginProxy =
                    PluginProxy.create(mobImBarCodeParse, IScanBusiness.class, "mpscmm.msmob.extension.scan", null);

            // Results come back only through queryResultMap, so the callback returns null.
            pluginProxy.callAfter(given -> {
                    given.f7Filter(entityFromCache, pcEntityKey, qrCodeResult, queryResultMap);
                    return null;
                });

            if (!queryResultMap.isEmpty()) {

                // The row is added through the handler before the current row index is read; the
                // values below are written to that index.
                DataChangedHandlerHelper.afterEntryAddedOperation(plugin, handler, entryKey, null);

                int entryCurrentRowIndex = model.getEntryCurrentRowIndex(entryKey);
                // 填充控件的字段对应的值
                for (Map.Entry<String, Long> entry : queryResultMap.entrySet()) {
                    // Each key is a model field key of the entry and each value is the id to set
                    // on the row.
                    model.setValue(entry.getKey(), entry.getValue(), entryCurrentRowIndex);
                }

                // 更新物料明细标题的数量
                int entryRowCount = model.getEntryRowCount(entryKey);
                // Example: with 3 entry rows the %s in the localized title is replaced by 3.
                String mainEntryTitle = String.format(
                        ResManager.loadKDString("物料明细（共%s条）", "MainEntryTitle", "scmc-mobim-form", new Object[0]),
                        entryRowCount);
                MobileControlUtils.updateLabelText(view, "mldetails_label", mainEntryTitle);
            } else {
                String msg = ResManager.loadKDString("扫描无结果，请重试。", "MobImBillHandelQrCode_0", "scmc-mobim-form",
                        new Object[0]);
                plugin.getView().showErrorNotification(msg);
            }

        } else {
            plugin.getView().showErrorNotification(
                    ResManager.loadKDString("不支持的码类型，请重新扫描。", "MobImBillHandelQrCode_1", "scmc-mobim-form",
                            new Object[0]));
        }
    }
}
