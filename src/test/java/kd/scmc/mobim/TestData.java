package kd.scmc.mobim;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Test data saved through the platform stand-in's save service, as the platform's database would hold it.
 */
public final class TestData {

    private TestData() {
    }

    /** Empties the stand-in's database and signs in a new enabled user; returns the user. */
    public static DynamicObject reset(Object... userValues) {
        SaveServiceHelper.TABLES.clear();
        DynamicObject user = save(obj("bos_user", "enable", true), userValues);
        RequestContext.get().setCurrUserId(user.getLong("id"));
        return user;
    }

    /** A new object of the entity with the key/value pairs, not saved. */
    public static DynamicObject obj(String entity, Object... values) {
        DynamicObject object = new DynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        return object;
    }

    /** Saves a new object of the entity with the key/value pairs. */
    public static DynamicObject save(String entity, Object... values) {
        return save(obj(entity, values), new Object[0]);
    }

    /** Adds entry rows, each an object, under the key of the object. */
    public static DynamicObject rows(DynamicObject object, String key, DynamicObject... rows) {
        for (DynamicObject row : rows) {
            object.getDynamicObjectCollection(key).add(row);
        }
        return object;
    }

    /** Sets the key/value pairs on the object and saves it. */
    public static DynamicObject save(DynamicObject object, Object... values) {
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] {object});
        return object;
    }
}
