// Stand-in for the platform's query filter: "=" and "in" (a collection or an array), joined with and;
// a path such as org.number goes through references, and a reference compared with an id compares its id.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter copy() {
        QFilter copy = new QFilter(property, cp, value);
        copy.ands.addAll(ands);
        return copy;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** Whether the object meets this filter and every filter joined to it. */
    public boolean test(DynamicObject object) {
        Object actual = object;
        for (String part : property.split("\\.")) {
            actual = actual instanceof DynamicObject ? ((DynamicObject) actual).get(part) : null;
        }
        boolean match;
        if ("in".equalsIgnoreCase(cp)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
            String key = key(actual);
            match = values.stream().anyMatch(v -> key(v).equals(key));
        } else if ("=".equals(cp)) {
            match = key(actual).equals(key(value));
        } else {
            // Only "=" and "in" are tested here and any other operator throws, whereas the
            // platform's QFilter also takes further operators such as ">" or "like".
            throw new UnsupportedOperationException(cp);
        }
        return match && ands.stream().allMatch(filter -> filter.test(object));
    }

    private static String key(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(value);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " "
                + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
        ands.forEach(filter -> text.append(" AND ").append(filter));
        return text.toString();
    }
}
