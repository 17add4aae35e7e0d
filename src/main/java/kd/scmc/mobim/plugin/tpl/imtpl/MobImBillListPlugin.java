/*
 * Base for mobile inventory list pages. After data binding, it loads the PC bills of
 * getPcEntityKey that match getFilters, ordered by getSortMap, and writes one card entry row per
 * bill. Subclasses change how rows are built by overriding setModelValue, and summaryFields fills
 * row columns from each bill's entries. rowBills holds the source bill of each row at the same
 * index as the entry row, and clearRows and addRow keep the two in step.
 */
package kd.scmc.mobim.plugin.tpl.imtpl;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.mobim.common.utils.CollectionUtils;
import kd.scmc.msmob.business.helper.change.IMobilePage;
import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.pojo.FilterCondition;

/**
 * 库存单据列表模板插件：列表每行对应一张PC端单据.
 */
public abstract class MobImBillListPlugin extends AbstractMobFormPlugin implements IMobilePage {

    private static final String BILL_ENTRY = "billentry";
    private static final String BILL_ID = "billid";

    /** 列表每行对应的单据 */
    private final List<DynamicObject> rowBills = new ArrayList<>(16);

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // refresh runs after super, so the rows are built on the already bound model.
        refresh();
    }

    /**
     * 刷新列表.
     */
    protected void refresh() {
        setModelValue();
        // updateView pushes the rebuilt entry to the page; the model change alone does not redraw
        // the rows.
        getView().updateView(getEntryEntity());
    }

    public String getEntryEntity() {
        return "entryentity";
    }

    /**
     * 列表过滤条件，子类在返回的新列表上追加.
     */
    public List<FilterCondition> getFilters() {
        // A new mutable list is returned on each call, so subclasses can call super and add their
        // own conditions to it.
        return new ArrayList<>(16);
    }

    /**
     * 列表排序字段，按放入顺序排序.
     */
    public Map<String, BillSortType> getSortMap() {
        // The LinkedHashMap keeps insertion order, which becomes the order of the sort terms.
        return new LinkedHashMap<>(16);
    }

    /**
     * 每张符合过滤条件的单据一行.
     */
    public void setModelValue() {
        clearRows();
        for (DynamicObject bill : loadBills()) {
            addRow(bill, null);
        }
    }

    protected void clearRows() {
        // Entry rows and rowBills are cleared together so that row indexes keep matching.
        getModel().deleteEntryData(getEntryEntity());
        rowBills.clear();
    }

    protected DynamicObject[] loadBills() {
        List<QFilter> filters = new ArrayList<>(16);
        for (FilterCondition condition : getFilters()) {
            // Each condition becomes one QFilter, and all of them are passed together to the load.
            filters.add(new QFilter(condition.getFieldName(), condition.getCompareType(), condition.getValue()));
        }
        List<String> orders = new ArrayList<>(4);
        // Each term is the field, a space and the sort constant's name in lower case.
        // collectionToStr joins the terms with commas.
        getSortMap().forEach((field, sortType) -> orders.add(field + " " + sortType.name().toLowerCase()));
        return BusinessDataServiceHelper.load(getPcEntityKey(), "id", filters.toArray(new QFilter[0]),
                CollectionUtils.collectionToStr(orders));
    }

    /**
     * 新增一行：billid取单据主键，billentry开头的字段取单据分录billEntry的值，其余取单据表头的同名字段.
     */
    protected void addRow(DynamicObject bill, DynamicObject billEntry) {
        IDataModel model = getModel();
        int row = model.createNewEntryRow(getEntryEntity());
        // The bill is appended right after its row is created, so rowBills.get(row) is this bill.
        rowBills.add(bill);
        // Every property of the entry row type is filled, so a list column is populated just by
        // giving it a bill field's name.
        for (IDataEntityProperty property : model.getEntryEntity(getEntryEntity()).get(row).getDataEntityType().getProperties()) {
            String key = property.getName();
            Object value;
            if (BILL_ID.equals(key)) {
                value = bill.getPkValue();
            } else if (billEntry != null && key.startsWith(BILL_ENTRY)) {
                // The prefix is stripped before reading the entry: a column named billentryqty
                // reads qty from billEntry.
                value = billEntry.get(key.substring(BILL_ENTRY.length()));
            } else {
                // When billEntry is null, billentry-prefixed columns also end up here and read
                // their full key from the bill header.
                value = bill.get(key);
            }
            model.setValue(key, value, row);
        }
    }

    protected List<DynamicObject> getRowBills() {
        // Returns the live list, not a copy; callers index it by entry row.
        return rowBills;
    }

    /**
     * 汇总字段：每行写入该行单据分录上这些字段的值（基础资料取名称），去重后以","分隔.
     */
    public void summaryFields(String[] keys) {
        IDataModel model = getModel();
        for (int row = 0; row < rowBills.size(); row++) {
            for (String key : keys) {
                Set<String> values = new LinkedHashSet<>(16);
                // Reads every entry of the row's bill, even when the row was built from a single
                // entry.
                for (DynamicObject entry : rowBills.get(row).getDynamicObjectCollection(BILL_ENTRY)) {
                    Object value = entry.get(key);
                    if (value != null) {
                        // Basedata values contribute their name and other values their toString.
                        // The set drops repeats and keeps first-seen order, so entries Nut, Bolt,
                        // Nut give "Nut,Bolt".
                        values.add(value instanceof DynamicObject ? ((DynamicObject) value).getString("name") : value.toString());
                    }
                }
                // A bill with no non-null values for the key writes an empty string.
                model.setValue(key, CollectionUtils.collectionToStr(values), row);
            }
        }
    }
}
