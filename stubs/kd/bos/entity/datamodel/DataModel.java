// Stand-in for the platform: the one IDataModel. A field's type is the basedata entity it refers to
// (an id set on it loads that object), "boolean" (false at first) or "" (any value).
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DataModel implements IDataModel {

    private final DynamicObject data;
    private final Map<String, String> fieldTypes = new HashMap<>();
    private final Map<String, String> fieldEntries = new HashMap<>();
    private final Map<String, Map<String, String>> entries;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final List<AbstractFormPlugin> plugins;
    private boolean init;

    public DataModel(String formId, Map<String, String> fields, Map<String, Map<String, String>> entries,
            List<AbstractFormPlugin> plugins) {
        this.data = new DynamicObject(formId);
        this.entries = entries;
        this.plugins = plugins;
        fieldTypes.putAll(fields);
        setDefaults(data, fields);
        entries.forEach((entry, entryFields) -> {
            data.getDynamicObjectCollection(entry);
            entryFields.forEach((field, type) -> {
                fieldTypes.put(field, type);
                fieldEntries.put(field, entry);
            });
        });
    }

    @Override
    public Object getValue(String key) {
        String entry = fieldEntries.get(key);
        return entry == null ? data.get(key) : getValue(key, getEntryCurrentRowIndex(entry));
    }

    @Override
    public Object getValue(String key, int rowIndex) {
        DynamicObjectCollection rows = getEntryEntity(fieldEntries.get(key));
        return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex).get(key) : null;
    }

    @Override
    public void setValue(String key, Object value) {
        String entry = fieldEntries.get(key);
        setValue(key, value, entry == null ? -1 : getEntryCurrentRowIndex(entry));
    }

    @Override
    public void setValue(String key, Object value, int rowIndex) {
        String entry = fieldEntries.get(key);
        DynamicObject target = entry == null ? data : getEntryEntity(entry).get(rowIndex);
        String type = fieldTypes.getOrDefault(key, "");
        if ((value instanceof Number || value instanceof String) && !type.isEmpty() && !"boolean".equals(type)) {
            value = BusinessDataServiceHelper.loadSingle(value, type);
        }
        target.set(key, value);
        if (!init) {
            PropertyChangedArgs args = new PropertyChangedArgs(() -> key);
            plugins.forEach(plugin -> plugin.propertyChanged(args));
        }
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        currentRows.put(entryKey, rowIndex);
    }

    /** Appends a row holding the entry's fields and makes it the current one. */
    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObject row = new DynamicObject(entryKey);
        setDefaults(row, entries.get(entryKey));
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.add(row);
        setEntryCurrentRowIndex(entryKey, rows.size() - 1);
        return rows.size() - 1;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        setEntryCurrentRowIndex(entryKey, 0);
    }

    @Override
    public void beginInit() {
        init = true;
    }

    @Override
    public void endInit() {
        init = false;
    }

    private static void setDefaults(DynamicObject object, Map<String, String> fields) {
        fields.forEach((field, type) -> object.set(field, "boolean".equals(type) ? Boolean.FALSE : null));
    }
}
