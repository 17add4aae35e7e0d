// Stand-in for the mobile base module's conversion helper: a conversion result is the pushed bill as a
// JSON object ("entity" its key; objects become referenced objects, arrays entry rows).
package kd.scmc.msmob.business.helper;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;

public class BotpHelper {

    /** The pushed bill; the conversion result itself is kept or dropped alike here. */
    public static DynamicObject getPushBill(String convertResult, boolean removeResult) {
        JSONObject json = JSON.parseObject(convertResult);
        return toObject(json.getString("entity"), json);
    }

    private static DynamicObject toObject(String entityName, JSONObject json) {
        DynamicObject object = new DynamicObject(entityName);
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSONObject) {
                value = toObject(entry.getKey(), (JSONObject) value);
            } else if (value instanceof JSONArray) {
                for (Object row : (JSONArray) value) {
                    object.getDynamicObjectCollection(entry.getKey()).add(toObject(entry.getKey(), (JSONObject) row));
                }
                continue;
            }
            object.set(entry.getKey(), value);
        }
        return object;
    }
}
