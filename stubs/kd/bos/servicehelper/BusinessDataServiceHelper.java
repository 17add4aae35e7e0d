// Stand-in for the platform's data service: reads copies of what SaveServiceHelper saved; only
// loadFromCache narrows them to the selected fields, elsewhere every saved property comes back.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    /** The objects meeting every filter, ordered by "field [asc|desc],..." where an order is given. */
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject object : SaveServiceHelper.TABLES.getOrDefault(entityName, Collections.emptyMap()).values()) {
            boolean match = true;
            for (QFilter filter : filters) {
                match &= filter == null || filter.test(object);
            }
            if (match) {
                result.add(SaveServiceHelper.copy(object));
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<DynamicObject> order = null;
            for (String item : orderBy.split(",")) {
                String[] parts = item.trim().split("\\s+");
                Comparator<DynamicObject> next = Comparator.comparing(o -> (Comparable) o.get(parts[0]),
                        Comparator.nullsLast(Comparator.naturalOrder()));
                next = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? next.reversed() : next;
                order = order == null ? next : order.thenComparing(next);
            }
            result.sort(order);
        }
        return result.toArray(new DynamicObject[0]);
    }

    /**
     * No cache sits behind this: each call reads the objects saved so far, just as load does.
     */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectFields, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject object : load(entityName, selectFields, filters, null)) {
            DynamicObject selected = object;
            if (selectFields != null) {
                selected = new DynamicObject(entityName);
                for (String field : ("id," + selectFields).split(",")) {
                    String key = field.trim().split("\\.")[0];
                    selected.set(key, object.get(key));
                }
            }
            result.put(object.getPkValue(), selected);
        }
        return result;
    }

    /** The object with that id, or null. */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject object = SaveServiceHelper.TABLES.getOrDefault(entityName, Collections.emptyMap())
                .get(String.valueOf(pk));
        return object == null ? null : SaveServiceHelper.copy(object);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectFields) {
        return loadSingle(pk, entityName);
    }

    /** The first object meeting the filters, or null. */
    public static DynamicObject loadSingleFromCache(String entityName, String selectFields, QFilter[] filters) {
        DynamicObject[] objects = load(entityName, selectFields, filters, null);
        return objects.length == 0 ? null : objects[0];
    }
}
