/*
 * Decides whether a mobile inventory bill is a red bill and applies that to the form. Field fonts
 * turn red or grey, and on red bills chosen entry amounts become absolute values. The red state
 * comes from the business direction of the inventory scheme's transceiver type, and it is flipped
 * when the PC bill is flagged as a charge-off. The handle methods combine the color setters with
 * one of two setInverseValues variants: one writes only to the model's entryentity, the other also
 * updates the PC bill held in the page cache. Header colors reach the client as control metadata
 * updates, and entry colors as card entry row properties.
 */
package kd.scmc.mobim.business.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.im.business.helper.DataChangeHelper;
import kd.scmc.mobim.common.consts.InvSchemeConst;
import kd.scmc.mobim.common.utils.MobileControlUtils;
import kd.scmc.msmob.business.helper.EntityCacheHelper;

import org.apache.commons.lang3.StringUtils;

public class InverseBillHelper{

    private static final Log log = LogFactory.getLog(InverseBillHelper.class);

    private static final String COLOR_ORANGE = "#ff991c";

    private static final String COLOR_RED = "#ff0000";
    
    /**
     * Grey is applied whenever the bill is not red, so switching from red back to blue resets the
     * font color.
     */
    private static final String COLOR_GREY = "#212121";

    /**
     * 根据单据的红蓝状态设置字段颜色，
     * 以及冲销单分录值的反向
     */
    public static void handleInverseColumn(IFormView view, DynamicObject invScheme,
                                           Set<String> headColumns, Set<String> entryColumns,
                                           Set<String> negativeNumColumn) {
        // The passed object is read as a PC bill, so both its invscheme and its ischargeoff field
        // decide the state.
        boolean isNegativeBill = judgeIsInverseBillByPcEntity(invScheme);
        handleInverseColumn(view, headColumns, entryColumns, negativeNumColumn, isNegativeBill);
    }

   /**
     * 根据单据的红蓝状态设置字段颜色，
     * 以及冲销单分录值的反向
     */
    public static void handleInverseColumn(IFormView view, Set<String> headColumns,
                                           Set<String> entryColumns,
                                           Set<String> negativeNumColumn, boolean isNegativeBill) {
        IDataModel model = view.getModel();

        // Colors are set in both states so that blue bills are reset to grey, while values change
        // only on red bills.
        setInverseColumnColor(view, entryColumns.toArray(new String[0]), isNegativeBill);
        setInverseHeadColumnColor(view, headColumns.toArray(new String[0]), isNegativeBill);
        if (isNegativeBill) {
            // Makes red-bill amounts display as positive numbers; for example, -5 becomes 5.
            setInverseValues(model, negativeNumColumn.toArray(new String[0]));
        }
    }

    /**
     * 根据单据的红蓝状态设置指定行范围的分录字段颜色，
     * 以及冲销单分录值的反向
     */
    public static void handleMentryInverseColumn(IFormView view, Set<String> entryColumns,
                                                 Set<String> negativeNumColumn,
                                                 boolean isNegativeBill, int startIndex, int endIndex) {
        IDataModel model = view.getModel();

        //设置分录字段颜色
        setMentryColumsColor(view, entryColumns.toArray(new String[0]), isNegativeBill, startIndex, endIndex);
        // 负数单据分录值取绝对值
        if (isNegativeBill) {
            // The value conversion covers every entry row, not only startIndex to endIndex.
            setInverseValues(model, negativeNumColumn.toArray(new String[0]));
        }
    }

    /**
     * 针对红蓝单切换，设置分录字段颜色
     */
    public static void setInverseColumnColor(IFormView view, String[] redColumns) {
        IDataModel model = view.getModel();
        // The state comes from the model's invscheme; a KDException while evaluating it yields
        // false.
        boolean isInverseBill = isInverseBill(model);
        setEntryColumsColor(view, redColumns, isInverseBill);
    }

    /**
     * 已判定好单据类型的场景，设置分录字段颜色
     */
    public static void setInverseColumnColor(IFormView view, String[] redColumns, boolean isInverseBill) {
        setEntryColumsColor(view, redColumns, isInverseBill);
    }

    /**
     * 设置表头字段颜色
     */
    @Deprecated
    public static void setInverseHeadColumnColor(IFormView view, String[] redColumns) {
        IDataModel model = view.getModel();
        boolean isInverseBill = isInverseBill(model);
        setHeadColumsColor(view, redColumns, isInverseBill);
    }

    public static void setInverseHeadColumnColorByPcEntity(IFormView view, DynamicObject pcEntity, String[] redColumns) {
        boolean isInverseBill = judgeIsInverseBillByPcEntity(pcEntity);
        setHeadColumsColor(view, redColumns, isInverseBill);
    }

    public static DynamicObject getInvScheme(String pcBillKey, Long billId) {
        // Loads the whole bill by id and entity key only to read its invscheme reference.
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(billId, pcBillKey);
        return bill.getDynamicObject("invscheme");
    }

    /**
     * 已判定好单据类型的场景，设置表头字段颜色
     */
    public static void setInverseHeadColumnColor(IFormView view, String[] redColumns, boolean isInverseBill) {
        setHeadColumsColor(view, redColumns, isInverseBill);
    }

    /**
     * 设置表头字段颜色
     */
    public static void setHeadColumsColor(IFormView view, String[] redColumns, boolean isInverseBill) {
        for (String column : redColumns) {
            // Fields that are not on this form are skipped.
            Control control = view.getControl(column);
            if (control == null) {
                continue;
            }

            // 基础属性框子
            String key = control.getKey();
            // The action payload is a list of the control key followed by a map holding the color
            // under key fc.
            Map<String, Object> dataMap = new HashMap<>(32);
            List<Object> list = new ArrayList<>();
            list.add(key);
            list.add(dataMap);

            String color = COLOR_GREY;
            if (isInverseBill) {
                color = COLOR_RED;
            }
            dataMap.put("fc", color);

            // 设置颜色
            IClientViewProxy proxy = control.getView().getService(IClientViewProxy.class);
            // Sends one updateControlMetadata action per field found on the form.
            proxy.addAction("updateControlMetadata", list);
        }
    }

    /**
     * 红蓝取反数据
     */
    public static void setInverseValues(IDataModel model, String[] needInverseColumns) {
        // Walks every row of entryentity. A null amount is treated as zero, so that cell is
        // written as 0.
        DynamicObjectCollection entry = model.getEntryEntity("entryentity");
        int size = entry.size();
        for (int i = 0; i < size; i++) {
            for (String column : needInverseColumns) {
                BigDecimal value = entry.get(i).getBigDecimal(column);
                if (value == null) {
                    value = BigDecimal.ZERO;
                }
                DataChangeHelper.setValue(model, column, value.abs(), i, false);
            }
        }
    }

    /**
     * 根据库存事务判断红蓝状态，设置字段颜色并对冲销单分录值取绝对值
     */
    @Deprecated
    public static void handleInverseColumn(IFormView view, String pcEntityKey, DynamicObject invScheme,
                                           Set<String> headColumns, Set<String> entryColumns,
                                           Set<String> negativeNumColumn) {
        // Uses the inventory scheme alone, so the charge-off flag is ignored here, unlike
        // handleInverseColumnByPcEntity.
        boolean isNegativeBill = isInverseBill(invScheme);
        handleInverseColumn(view, pcEntityKey, headColumns, entryColumns, negativeNumColumn, isNegativeBill);
    }

    /**
     * 根据PC端单据判断红蓝状态，设置字段颜色并对冲销单分录值取绝对值
     */
    public static void handleInverseColumnByPcEntity(IFormView view, String pcEntityKey, DynamicObject pcEntity,
                                           Set<String> headColumns, Set<String> entryColumns,
                                           Set<String> negativeNumColumn) {
        boolean isNegativeBill = judgeIsInverseBillByPcEntity(pcEntity);
        handleInverseColumn(view, pcEntityKey, headColumns, entryColumns, negativeNumColumn, isNegativeBill);
    }

   /**
     * 设置表头和分录字段颜色，冲销单从缓存的PC端单据分录取值取绝对值
     */
    public static void handleInverseColumn(IFormView view, String pcEntityKey,
                                           Set<String> headColumns, Set<String> entryColumns,
                                           Set<String> negativeNumColumn, boolean isNegativeBill) {
        setInverseColumnColor(view, entryColumns.toArray(new String[0]), isNegativeBill);
        setInverseHeadColumnColor(view, headColumns.toArray(new String[0]), isNegativeBill);
        if (isNegativeBill) {
            // Takes the values from the cached PC bill rather than from the model.
            setInverseValues(view, pcEntityKey, negativeNumColumn.toArray(new String[0]));
        }
    }

    /**
     * 设置指定行范围的分录字段颜色，冲销单从缓存的PC端单据分录取值取绝对值
     */
    public static void handleEntryInverseColumn(IFormView view, String pcEntityKey,
                                           Set<String> entryColumns,
                                           Set<String> negativeNumColumn, boolean isNegativeBill, int startIndex, int endIndex) {
        
        //设置分录字段颜色
        setMentryColumsColor(view, entryColumns.toArray(new String[0]), isNegativeBill, startIndex, endIndex);
        // 负数单据分录值取绝对值
        if (isNegativeBill) {
            // As in the other overload, every entry row is converted, not just the colored range.
            setInverseValues(view, pcEntityKey, negativeNumColumn.toArray(new String[0]));
        }
    }

    /**
     * 对缓存的PC端单据分录值取绝对值，同步到数据模型并写回页面缓存
     */
    public static void setInverseValues(IFormView view, String pcEntityKey, String[] needInverseColumns) {
        // The cached billentry rows are paired index by index with the model's entry rows: row i
        // of the PC bill is written to row i of the model.
        DynamicObject entity = EntityCacheHelper.getPcEntityFromCache(view, pcEntityKey);
        DynamicObjectCollection entry = entity.getDynamicObjectCollection("billentry");
        IDataModel model = view.getModel();
        int size = entry.size();
        for (int i = 0; i < size; i++) {
            for (String column : needInverseColumns) {
                DynamicObject entryDyn = entry.get(i);
                BigDecimal value = entryDyn.getBigDecimal(column);
                if (value == null) {
                    value = BigDecimal.ZERO;
                }
                // Updates both the cached entity and the model so that the two stay equal. The
                // entity is saved back to the page cache afterwards, so later reads see the
                // absolute values.
                entryDyn.set(column, value.abs());
                DataChangeHelper.setValue(model, column, value.abs(), i, false);
            }
        }
        EntityCacheHelper.savePcEntityToPageCache(view, entity);
    }

    /**
     * 判断是否红色单据
     */
    @Deprecated
    public static boolean isInverseBill(IDataModel model) {
        // A missing transceiver type or business direction makes isInverseBill throw KDException,
        // which is logged and treated as a blue bill.
        try {
            DynamicObject invScheme = (DynamicObject) model.getValue("invscheme");
            return isInverseBill(invScheme);
        } catch (KDException e) {
            // 取不到库存事务时返回false
            log.warn(e);
            return false;
        }
    }
    /**
     * 判断是否红色单据--移动端入参
     */
    public static boolean judgeIsInverseBillByPcEntity(DynamicObject pcEntity) {
        try {
            DynamicObject invScheme = pcEntity.getDynamicObject("invscheme");
            boolean chargeOff = pcEntity.getBoolean("ischargeoff");
            boolean negativeBill = isInverseBill(invScheme);


            // Without a charge-off the direction decides the state; with one it is inverted. For
            // example, direction "1" on a charge-off bill gives false. Any exception also gives
            // false.
            if (!chargeOff) {
            	return negativeBill;
            }
            return !negativeBill;
        } catch (Exception e) {
            // 取不到库存事务时返回false
            log.warn(e);
            return false;
        }
    }

    /**
     * 判断是否红色单据
     */
    @Deprecated
    public static boolean isInverseBill(DynamicObject invScheme) {
        if (invScheme == null) {
            return false;
        }

        // Reloads the scheme from the cache with the full selector, so transceivertype is
        // available even when the passed object carries only its key.
        invScheme = BusinessDataServiceHelper.loadSingleFromCache(invScheme.getPkValue(), "im_invscheme", InvSchemeConst.getAllSelector());
        DynamicObject transceiverType = invScheme.getDynamicObject("transceivertype");
        if (transceiverType == null) {
            throw new KDBizException(ResManager.loadKDString("当前库存事务未配置收发类型，请联系管理员配置。","InverseBillHelper_0", "scmc-mobim-form", new Object[0]));
        }

        String bizDirection = transceiverType.getString("bizdirection");
        if (StringUtils.isEmpty(bizDirection)) {
            throw new KDBizException(ResManager.loadKDString("当前库存事务的时收发类型未配置业务方向，请联系管理员配置。","InverseBillHelper_1", "scmc-mobim-form", new Object[0]));
        }

        // Only business direction "1" yields true; any other non-empty value means a blue bill.
        return "1".equals(bizDirection);
    }

    // *********************************** 分录字段颜色设置 ***********************************
    public static void setEntryColumsColor(IFormView view, String[] redColumns, boolean isInverseBill) {
        // 分录值
        DynamicObjectCollection entry = view.getModel().getEntryEntity("entryentity");
        // With no rows there is nothing to color. Otherwise the full range 0 to size-1 is colored.
        if (entry == null || entry.isEmpty()) {
            // 没有分录
            return;
        }

        int size = entry.size();
        setMentryColumsColor(view, redColumns, isInverseBill, 0, size - 1);
    }

    /**
     * 设置指定行范围内的列颜色
     */
    public static void setMentryColumsColor(IFormView view, String[] redColumns, boolean isInverseBill, int startIndex, int endIndex) {
        // 分录控件
        CardEntry grid = view.getControl("entryentity");

        // 分录值
        DynamicObjectCollection entry = view.getModel().getEntryEntity("entryentity");
        // An empty entry ends the call before any row is touched.
        if (entry == null || entry.isEmpty()) {
            // 没有分录
            return;
        }

        // One property map holding the chosen color is shared by every row in the range.
        Map<String, Object> proData = new HashMap<>(2);
        String color = COLOR_GREY;
        if (isInverseBill) {
            color = COLOR_RED;
        }
        proData.put("fc", color);
        
        // The range is inclusive at both ends, so 0 to 2 colors three rows. It is not checked
        // against the entry size.
        for (int i = startIndex; i <= endIndex; i++) {
            MobileControlUtils.setCardEntryRowProperties(grid, i, proData, redColumns);
        }
    }

    /**
     * 判断是否设置红字分录
     * 初始化单据和库位调拨单不设置红字，其余按库存事务及冲销标识判断
     * @param pcEntity
     * @return
     */
    public static Boolean isRedBill(DynamicObject pcEntity){
        // im_initbill and im_locationtransfer bills are never red; every other bill goes through
        // the scheme and charge-off check.
        if (noInvScheme(pcEntity)) {
            return false;
        }
        return judgeIsInverseBillByPcEntity(pcEntity);
    }

    private static boolean noInvScheme(DynamicObject pcEntity) {
        // 初始化单据独立返回
        String formId = pcEntity.getDataEntityType().getName();
        // Compares the entity's type name with these two keys, ignoring case.
        return "im_initbill".equalsIgnoreCase(formId) || "im_locationtransfer".equalsIgnoreCase(formId);
    }
}
