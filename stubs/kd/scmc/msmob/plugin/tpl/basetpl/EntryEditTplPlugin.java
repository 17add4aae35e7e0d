// Stand-in for the mobile base module: the template of a page editing one entry row of its parent page.
// At open it takes getFieldKeys() from the parent's current getEntryEntity() row; btn_confirm writes them
// back and closes. Changed fields go to the registered handlers.
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.scmc.msmob.business.helper.change.IMobilePage;
import kd.scmc.msmob.business.helper.change.handler.IPropertyChangedHandler;

public abstract class EntryEditTplPlugin extends AbstractMobFormPlugin implements IMobilePage {

    private static final String BTN_CONFIRM = "btn_confirm";

    private final List<IPropertyChangedHandler> handlers = new ArrayList<>();

    public abstract String getEntryEntity();

    public abstract List<String> getFieldKeys();

    public void registerPropertyChangedHandler(IPropertyChangedHandler handler) {
        handlers.add(handler);
    }

    public Long getBillId() {
        Object billId = getModel().getValue("billid");
        return billId == null ? null : Long.valueOf(billId.toString());
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners(BTN_CONFIRM);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IDataModel parent = getView().getParentView().getModel();
        int row = parent.getEntryCurrentRowIndex(getEntryEntity());
        getModel().beginInit();
        for (String key : getFieldKeys()) {
            getModel().setValue(key, parent.getValue(key, row));
        }
        getModel().endInit();
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if (BTN_CONFIRM.equals(((Control) evt.getSource()).getKey())) {
            IDataModel parent = getView().getParentView().getModel();
            int row = parent.getEntryCurrentRowIndex(getEntryEntity());
            for (String key : getFieldKeys()) {
                parent.setValue(key, getModel().getValue(key), row);
            }
            getView().close();
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        handlers.forEach(handler -> handler.propertyChanged(this, e));
    }
}
