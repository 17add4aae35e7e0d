/*
 * Checks the warehouse and location scan pages. Each page is opened with a qrcode JSON that names
 * the object by id or number, fills its fields from it and caches a filter. Only when the object
 * is found does it enable mtoolbarap and call the scan-result extension point. A static block
 * registers one IScanResultExtPlugin that records what it is called with in got. scan clears got,
 * opens the page and checks all three effects together.
 */
package kd.scmc.mobim.plugin.form.scan;

import static kd.scmc.mobim.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.FormView;
import kd.scmc.mobim.plugin.form.ext.IScanResultExtPlugin;

class ScanPagesTest {
    /**
     * Set by the registered extension to {the page, the resolved object's number}. It is static
     * and shared, so scan resets it before each page opens.
     */
    static Object[] got;

    static {
        // The cast gives the lambda the IScanResultExtPlugin type that the extension point's
        // plug-ins are matched against.
        PluginProxy.register("scmc.mobim.ext.scanresultpage",
            (IScanResultExtPlugin) (v, r) -> got = new Object[] {v, r.getAttribute("number")});
    }

    /** A null filter: nothing cached, toolbar off, no extension call. */
    static FormView scan(String type, String code, String filter) {
        got = null;
        // For example "warehouse" with "\"id\":5" gives
        // {"codeType":"warehouse","entityId":"bd_warehouse","id":5}.
        code = "{\"codeType\":\"" + type + "\",\"entityId\":\"bd_" + type + "\"," + code + "}";
        FormView p = FormView.open("mobim_scan_" + type, Map.of("qrcode", code), null);
        // Both sides are parsed, so key order and spacing do not matter. With a null filter both
        // parse to null, so the cache must hold no filterConditions at all.
        assertEquals(JSON.parseObject(filter), JSON.parseObject(p.getPageCache().get("filterConditions")));
        assertEquals(filter != null, p.isEnabled("mtoolbarap"));
        // The identity check proves the extension received this very page, not only that it ran.
        assertEquals(filter != null, got != null && got[0] == p);
        return p;
    }

    static long id(FormView p, String key) {
        return ((DynamicObject) p.getModel().getValue(key)).getLong("id");
    }

    @Test
    void warehouse() {
        reset();
        long w = save("bd_warehouse", "number", "W").getLong("id");
        // The same warehouse must be found once by id and once by number.
        for (String code : List.of("\"id\":" + w, "\"number\":\"W\"")) {
            assertEquals(w, id(scan("warehouse", code, "{\"fwarehouseid\":" + w + "}"), "warehouse"));
        }
        // got still holds the last successful scan, whose object has number W.
        assertEquals("W", got[1]);
        // An unknown number gives only this notification; scan's own checks also require no cache,
        // a disabled toolbar and no extension call.
        assertEquals(List.of("条码解析结果有误，未找到对应的仓库。"), scan("warehouse", "\"number\":\"X\"", null).getNotifications());
    }

    @Test
    void location() {
        reset();
        long w = save("bd_warehouse", "number", "W").getLong("id");
        long l = save("bd_location", "number", "L").getLong("id");
        String f = "{\"fwarehouseid\":" + w + ",\"flocationid\":" + l + "}";
        // Each code names the location one way and its warehouse the other way, and both must be
        // resolved.
        for (String code : List.of("\"id\":" + l + ",\"warehouse\":{\"number\":\"W\"}",
                "\"number\":\"L\",\"warehouse\":{\"id\":" + w + "}")) {
            FormView p = scan("location", code, f);
            assertEquals(List.of(l, w), List.of(id(p, "location"), id(p, "warehouse")));
        }
        // A location code without a warehouse leaves warehouse null and keeps only flocationid in
        // the filter.
        assertNull(scan("location", "\"id\":" + l, "{\"flocationid\":" + l + "}").getModel().getValue("warehouse"));
        assertEquals(List.of("条码解析结果有误，未找到对应的仓位。"), scan("location", "\"number\":\"X\"", null).getNotifications());
    }
}
