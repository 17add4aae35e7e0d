/*
 * Reads a saved filter scheme's entryentity rows into a map keyed by field name. Each value is a
 * two-entry map of compare and value, and rows with a blank value are dropped unless keepEmpty is
 * set.
 */
package kd.scmc.mobim.business.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 过滤方案帮助类
 */
public class SieveFilterHelper {

    /**
     * 取过滤方案中保存的条件.
     * @param sieveScheme 方案，条件在entryentity的fieldname、compare、value
     * @param keepEmpty 是否保留值为空的条件
     * @return 字段 → {compare, value}
     */
    public static Map<String, Map<String, String>> getFilterParams(DynamicObject sieveScheme, boolean keepEmpty) {
        Map<String, Map<String, String>> filterParams = new HashMap<>(16);
        for (DynamicObject row : sieveScheme.getDynamicObjectCollection("entryentity")) {
            String value = row.getString("value");
            // isNotBlank rejects null, empty and whitespace-only text, so a row whose value is " "
            // is skipped when keepEmpty is false.
            if (keepEmpty || StringUtils.isNotBlank(value)) {
                Map<String, String> param = new HashMap<>(2);
                param.put("compare", row.getString("compare"));
                param.put("value", value);
                // When a field name appears in two rows, only the later row survives because put
                // overwrites the earlier one.
                filterParams.put(row.getString("fieldname"), param);
            }
        }
        return filterParams;
    }
}
