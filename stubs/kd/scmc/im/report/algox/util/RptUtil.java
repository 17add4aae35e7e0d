// Stand-in for the inventory module's report helper: the fields a data control scheme may take its
// values from (org, person, operator, operator group, department).
package kd.scmc.im.report.algox.util;

import java.util.Arrays;
import java.util.List;

public class RptUtil {

    public static final List<String> DATA_CTRL_FIELD = Arrays.asList("org", "person", "operator", "operatorgroup", "dept");
}
