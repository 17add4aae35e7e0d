// Stand-in for the platform's save service, and the in-memory database behind the stand-in's data services.
package kd.bos.servicehelper.operation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class SaveServiceHelper {

    /** Entity key to the saved objects by id. */
    public static final Map<String, Map<String, DynamicObject>> TABLES = new LinkedHashMap<>();

    private static final AtomicLong IDS = new AtomicLong(100000L);

    /** Saves the objects, giving ids to them and their entry rows where they have none; returns their ids. */
    public static Object[] save(DynamicObject[] objects) {
        Object[] ids = new Object[objects.length];
        for (int i = 0; i < objects.length; i++) {
            giveIds(objects[i]);
            ids[i] = objects[i].getPkValue();
            TABLES.computeIfAbsent(objects[i].getDataEntityType().getName(), k -> new LinkedHashMap<>())
                    .put(String.valueOf(ids[i]), copy(objects[i]));
        }
        return ids;
    }

    /** A copy with its own entry rows; referenced objects are shared. */
    public static DynamicObject copy(DynamicObject object) {
        DynamicObject copy = new DynamicObject(object.getDataEntityType().getName());
        for (IDataEntityProperty property : object.getDataEntityType().getProperties()) {
            Object value = object.get(property.getName());
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                ((DynamicObjectCollection) value).forEach(row -> rows.add(copy(row)));
                value = rows;
            }
            copy.set(property.getName(), value);
        }
        return copy;
    }

    private static void giveIds(DynamicObject object) {
        if (object.getPkValue() == null) {
            object.set("id", IDS.incrementAndGet());
        }
        for (IDataEntityProperty property : object.getDataEntityType().getProperties()) {
            if (object.get(property.getName()) instanceof DynamicObjectCollection) {
                object.getDynamicObjectCollection(property.getName()).forEach(SaveServiceHelper::giveIds);
            }
        }
    }
}
