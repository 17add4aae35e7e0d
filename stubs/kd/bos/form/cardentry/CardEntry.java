// Stand-in for the platform: the card list of an entry, with the rows a user chose and the custom
// properties given to a field of a row.
package kd.bos.form.cardentry;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.control.Control;

public class CardEntry extends Control {

    private final Map<String, Map<String, Object>> customProperties = new HashMap<>();
    private int[] selectRows = new int[0];

    public void setCustomProperties(String key, int rowIndex, Map<String, Object> properties) {
        customProperties.put(key + "#" + rowIndex, properties);
    }

    public Map<String, Object> getCustomProperties(String key, int rowIndex) {
        return customProperties.get(key + "#" + rowIndex);
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    public void selectRows(int... rows) {
        selectRows = rows;
    }
}
