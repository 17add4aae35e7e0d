// Stand-in for the platform: a schemaless entity object whose properties keep the order they were set in.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    /** The entity type: its name is the entity key, its properties those set so far. */
    public DataEntityType getDataEntityType() {
        return new DataEntityType();
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public long getLong(String key) {
        Object value = get(key);
        return value == null ? 0L : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public BigDecimal getBigDecimal(String key) {
        Object value = get(key);
        return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) get(key);
    }

    /** The object held by the property at that position, in the order the properties were set. */
    public DynamicObject getDynamicObject(int index) {
        return (DynamicObject) new ArrayList<>(values.values()).get(index);
    }

    /** The entry rows under the key; an empty collection is created on first read. */
    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return (DynamicObjectCollection) values.computeIfAbsent(key, k -> new DynamicObjectCollection());
    }

    public class DataEntityType {

        public String getName() {
            return entityName;
        }

        public List<IDataEntityProperty> getProperties() {
            List<IDataEntityProperty> properties = new ArrayList<>();
            for (String key : values.keySet()) {
                properties.add(() -> key);
            }
            return properties;
        }
    }
}
