// Stand-in for the mobile base module: what a scanned code says (code type, entity, id, attributes).
package kd.scmc.msmob.pojo;

import java.util.Map;

public class QrCodeResult {

    private final String codeType;
    private final String entityId;
    private final Long pkValue;
    private final Map<String, Object> attributes;

    public QrCodeResult(String codeType, String entityId, Long pkValue, Map<String, Object> attributes) {
        this.codeType = codeType;
        this.entityId = entityId;
        this.pkValue = pkValue;
        this.attributes = attributes;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getEntityId() {
        return entityId;
    }

    public Long getPkValue() {
        return pkValue;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }
}
