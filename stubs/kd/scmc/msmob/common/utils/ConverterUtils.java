// Stand-in for the mobile base module: turns query filters into list conditions.
package kd.scmc.msmob.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.scmc.msmob.pojo.FilterCondition;

public class ConverterUtils {

    public static List<FilterCondition> getFilterConditionList(List<QFilter> filters) {
        List<FilterCondition> conditions = new ArrayList<>(filters.size());
        for (QFilter filter : filters) {
            conditions.add(new FilterCondition(filter.getProperty(), filter.getCP(), filter.getValue()));
        }
        return conditions;
    }
}
