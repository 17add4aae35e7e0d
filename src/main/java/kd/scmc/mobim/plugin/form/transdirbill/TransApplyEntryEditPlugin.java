/*
 * Edits one transfer-apply entry on mobile. The constructor registers an inventory change handler,
 * and visible abilities are applied after binding. Before any of the six org, warehouse or
 * location F7 fields opens, its choices are narrowed. Org fields get a range of view "05" orgs
 * that have a started inventory record, minus the opposite org for inner-org transfers. Warehouse
 * fields use the matching org, with isolation rules or else all of the org's warehouses. Location
 * fields use the location rows of the matching warehouse. For im_transapply a further apply-bill
 * filter runs on every field except applyuser. getBill supplies the PC bill either from a push
 * conversion result or by loading it by id.
 */
package kd.scmc.mobim.plugin.form.transdirbill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.scmc.im.business.helper.WareHouseIsolateHelper;
import kd.scmc.im.business.helper.WarehouseHelper;
import kd.scmc.mobim.business.helper.VisibleAbilityHelper;
import kd.scmc.mobim.common.utils.FormUtils;
import kd.scmc.mobim.plugin.form.materialpickoutbill.InventoryChangedHandler;
import kd.scmc.mobim.plugin.form.tpl.MobApplyBillBeforeF7Select;
import kd.scmc.msmob.business.helper.BotpHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.plugin.tpl.basetpl.EntryEditTplPlugin;
import kd.scmc.msmob.plugin.tpl.basetpl.IMobBillEditable;

/**
 * 调拨申请单分录编辑页面插件
 */
public class TransApplyEntryEditPlugin extends EntryEditTplPlugin
        implements BeforeF7SelectListener, ITransApplyBillPagePlugin, IMobBillEditable {

    private static final Log LOG = LogFactory.getLog(TransApplyEntryEditPlugin.class);

    private static final String TRANS_TYPE = "transtype";
    /**
     * Per the comment at the org filter, transtype "B" means an inner-org transfer.
     */
    private static final String TRANS_TYPE_INNER_ORG = "B";
    private static final String[] F7_FIELD_KEYS = new String[]{"outorg", "warehouse", "location", "inorg",
            "inwarehouse", "inlocation"};
    private static final String[] TRIGGERED_FIELD_KEYS = new String[]{"qty", "outorg", "warehouse", "location",
            "inorg", "inwarehouse", "inlocation"};
    /**
     * Model fields returned by getFieldKeys for this entry edit page.
     */
    private static final String[] MODEL_FIELD_KEYS = new String[]{"billid", "pcentitykey", "material", "transtype",
            "qty", "unit", "outorg", "warehouse", "location", "inorg", "inwarehouse", "inlocation"};

    public TransApplyEntryEditPlugin() {
        // Registered in the constructor so the handler is in place before any property change
        // reaches the plugin.
        registerPropertyChangedHandler(new InventoryChangedHandler());
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        VisibleAbilityHelper visibleAbilityHelper = new VisibleAbilityHelper(this.getView(), this.getModel());
        visibleAbilityHelper.setVisibleAbility();
    }

    public String getEntryEntity() {
        return "entryentity";
    }

    public List<String> getFieldKeys() {
        return Arrays.asList(MODEL_FIELD_KEYS);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        FormUtils.addF7Listener(this, F7_FIELD_KEYS);

    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        IDataModel model = this.getModel();
        // 过滤条件
        String fieldKey = e.getProperty().getName();
        // Read once; only the two org cases use it.
        String transType = (String) model.getValue(TRANS_TYPE);

        switch (fieldKey) {
            case "outorg":
                DynamicObject inOrg = (DynamicObject) model.getValue("inorg");
                beforeInOrOutOrgSelect(e, inOrg, transType);
                break;
            // 调入组织过滤
            case "inorg":
                DynamicObject outOrg = (DynamicObject) model.getValue("outorg");
                beforeInOrOutOrgSelect(e, outOrg, transType);
                break;
            // 调出仓库
            case "warehouse":
                DynamicObject orgObj= (DynamicObject) model.getValue("outorg");
                commonWareHouseFilter(orgObj,e);
                break;
            // 调入仓库
            case "inwarehouse":
                beforeSelectInWarehouse(e);
                break;
            // 调出仓位
            case "location":
                beforeSelectLocation(e);
                break;
            case "inlocation":
                beforeSelectInLocation(e);
                break;
            default:
                break;
        }
        // 调拨申请单 特殊业务需要处理
        if ("im_transapply".equals(getPcEntityKey()) && !"applyuser".equals(fieldKey)) {

            DynamicObject bill = EntityCacheHelper.getPcEntityFromCache(this);
            MobApplyBillBeforeF7Select selector = new MobApplyBillBeforeF7Select();
            selector.beforeF7Select(e, this.getPcEntityKey(), bill);
        }

    }

    /**
     * 功能说明：调入、调出组织过滤.
     */
    private void beforeInOrOutOrgSelect(BeforeF7SelectEvent event, DynamicObject inOrOutOrg, String transType) {
        FormShowParameter formShowParameter = event.getFormShowParameter();
        // 视图05下的所有组织
        List<Long> orgList = OrgUnitServiceHelper.getAllOrgByViewNumber("05", false);
        // 内部调拨不能调整到本组织
        if (inOrOutOrg != null && TRANS_TYPE_INNER_ORG.equals(transType)) {
            // Removes the opposite org by value. Example: for an inner transfer with outorg 100,
            // the inorg range excludes 100.
            orgList.remove(inOrOutOrg.getLong("id"));
        }
        // 增加过滤条件 启用成功状态
        QFilter qFilter = new QFilter("startstatus", "=", "B");
        // 已启用的存货启用记录
        Map<Object, DynamicObject> invStarts = BusinessDataServiceHelper.loadFromCache("im_invstart",
                "id,org,startdate", new QFilter[]{qFilter});

        List<Long> orgIds = new ArrayList<>(invStarts.size());
        for (DynamicObject invStart : invStarts.values()) {
            DynamicObject org = invStart.getDynamicObject("org");
            if (org != null) {
                orgIds.add((Long) org.getPkValue());
            }

        }

        // If no started inventory record has an org, retainAll is skipped and the range stays all
        // view "05" orgs. Otherwise the range is cut to orgs present in both lists.
        if (!orgIds.isEmpty()) {
            orgList.retainAll(orgIds);
        }
        // The F7 reads its allowed orgs from the "range" custom param.
        formShowParameter.setCustomParam("range", orgList);
    }

    /**
     * 功能说明：通用仓库F7过滤.
     */
    private void commonWareHouseFilter(DynamicObject org, BeforeF7SelectEvent e) {
        ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
        // 组织为空，则取消选择仓库
        if (org == null) {
            // No org chosen yet means the warehouse F7 is not opened.
            e.setCancel(true);
        } else {

            // 仓库隔离
            Boolean result = WareHouseIsolateHelper.setWareHouseIsolateF7Filter(this.getPcEntityKey(), org,
                    showParameter);

            // When the isolation helper returns false, the list is limited to all warehouse ids of
            // the org instead.
            if (!result) {
                Long[] allWhs = WarehouseHelper.getAllWarehouseIDs(Long.valueOf(org.getPkValue().toString()));
                showParameter.getListFilterParameter().setFilter(new QFilter("id", "in", allWhs));
            }
        }
    }

    /**
     * 功能说明：选择调入仓库 进行信息过滤.
     */
    private void beforeSelectInWarehouse(BeforeF7SelectEvent e) {

        IDataModel model = this.getModel();
        //获取调入组织数据
        DynamicObject inOrg = (DynamicObject) model.getValue("inorg");
        commonWareHouseFilter(inOrg,e);
    }

    /**
     * 功能说明：选择 调出仓库对应的仓位 进行过滤.
     */
    private void beforeSelectLocation(BeforeF7SelectEvent e) {
        IDataModel model = this.getModel();
        // 获取选择的调出仓库
        DynamicObject warehouse = (DynamicObject) model.getValue("warehouse");
        commonLocationFilter(warehouse,e);
    }

    /**
     * 功能说明：选择 调入仓库对应的仓位 进行过滤.
     */
    private void beforeSelectInLocation(BeforeF7SelectEvent e) {

        IDataModel model = this.getModel();
        // 获取选择的调入仓库
        DynamicObject warehouse = (DynamicObject) model.getValue("inwarehouse");
        commonLocationFilter(warehouse,e) ;
    }

    private void commonLocationFilter(DynamicObject warehouse,BeforeF7SelectEvent e) {
        ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
        // 仓库为空，仓位为空
        if (warehouse == null) {
            // Without a warehouse the location F7 is not opened.
            e.setCancel(true);
            // 当仓库不为空时，获取该仓库的仓位信息进行过滤
        } else {

            // The warehouse's own entryentity rows hold its locations. A warehouse with no rows
            // gives an empty id list, so the filter is id in an empty list.
            DynamicObjectCollection locationCol = warehouse.getDynamicObjectCollection("entryentity");
            // 通过仓位分录实体获取对应的仓位ids
            List<Long> ids = getLocationIds(locationCol, "location");
            QFilter qFilter = new QFilter("id", "in", ids);
            showParameter.getListFilterParameter().setFilter(qFilter);
        }
    }

    private List<Long> getLocationIds(DynamicObjectCollection locationCol, String locationKey) {
        List<Long> ids = new ArrayList<Long>();
        if (locationCol == null || locationCol.size() == 0) {
            return ids;
        }
        for (DynamicObject locDym : locationCol) {
            DynamicObject location = locDym.getDynamicObject(locationKey);
            // Each row's location is read by its primary key and converted to Long.
            ids.add(Long.valueOf(location.getPkValue().toString()));
        }
        return ids;
    }

    private String getConvertResult() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // Set by the opener when the bill comes from a push conversion.
        return (String) formShowParameter.getCustomParam("convertResult");
    }

    @Override
    public DynamicObject getBill() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();

        Map<String, Object> customParams = formShowParameter.getCustomParams();

        Boolean isSave = (Boolean) customParams.get("isSave");
        String pcEntityKey = this.getPcEntityKey();
        Long billId = getBillId();
        String convertResult = this.getConvertResult();
        DynamicObject bill;
        // The pushed bill is used only when convertResult is non-empty and isSave is explicitly
        // false. A null or true isSave loads the saved bill by id and PC entity key.
        if (StringUtils.isNotEmpty(convertResult) && isSave != null && !isSave) {
            bill = BotpHelper.getPushBill(convertResult, true);
        } else {

            bill = BusinessDataServiceHelper.loadSingle(billId, pcEntityKey);
        }
        return bill;

    }

}
