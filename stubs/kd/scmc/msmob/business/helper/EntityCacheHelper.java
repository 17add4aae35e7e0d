// Stand-in for the mobile base module: keeps a page's PC bill. The first read takes getBill() of the
// page's plug-in where it is an IMobBillEditable, else loads the bill by the page's billId param.
package kd.scmc.msmob.business.helper;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.business.helper.change.IMobilePage;
import kd.scmc.msmob.plugin.tpl.basetpl.IMobBillEditable;

public class EntityCacheHelper {

    private static final Map<IFormView, Map<String, DynamicObject>> CACHE = new WeakHashMap<>();

    public static DynamicObject getPcEntityFromCache(IMobilePage page) {
        return getPcEntityFromCache(page.getView(), page.getPcEntityKey());
    }

    public static DynamicObject getPcEntityFromCache(IFormView view, String pcEntityKey) {
        return CACHE.computeIfAbsent(view, v -> new HashMap<>()).computeIfAbsent(pcEntityKey, key -> {
            for (AbstractFormPlugin plugin : ((FormView) view).getPlugins()) {
                if (plugin instanceof IMobBillEditable) {
                    return ((IMobBillEditable) plugin).getBill();
                }
            }
            return BusinessDataServiceHelper.loadSingle(view.getFormShowParameter().getCustomParam("billId"), key);
        });
    }

    public static void savePcEntityToPageCache(IFormView view, DynamicObject entity) {
        CACHE.computeIfAbsent(view, v -> new HashMap<>()).put(entity.getDataEntityType().getName(), entity);
    }
}
