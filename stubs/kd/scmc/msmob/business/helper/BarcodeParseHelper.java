// Stand-in for the mobile base module's code parser: a code is a JSON object (codeType, entityId, id as
// the pk value, every key an attribute); other text gives no code type.
package kd.scmc.msmob.business.helper;

import java.util.HashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.scmc.msmob.pojo.QrCodeResult;

public class BarcodeParseHelper {

    public static QrCodeResult qrCodeParse(String code) {
        Object parsed;
        try {
            parsed = JSON.parse(code);
        } catch (RuntimeException e) {
            parsed = null;
        }
        if (!(parsed instanceof JSONObject)) {
            return new QrCodeResult(null, null, null, new HashMap<>());
        }
        JSONObject json = (JSONObject) parsed;
        return new QrCodeResult(json.getString("codeType"), json.getString("entityId"), json.getLong("id"), json);
    }
}
