// Stand-in for the mobile base module: the template of a scan result page. At open it parses the page's
// qrcode param and calls setData().
package kd.scmc.msmob.plugin.tpl.basetpl.scan;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.business.helper.BarcodeParseHelper;
import kd.scmc.msmob.pojo.QrCodeResult;

public abstract class MobBizScanResultTplPlugin extends AbstractMobFormPlugin {

    private QrCodeResult parseResult;

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        parseResult = BarcodeParseHelper.qrCodeParse((String) getView().getFormShowParameter().getCustomParam("qrcode"));
        setData();
    }

    public void setData() {
    }

    public QrCodeResult getParseResult() {
        return parseResult;
    }

    /** The warehouse with that number, or null. */
    public DynamicObject getWarehouse(Object number) {
        return BusinessDataServiceHelper.loadSingleFromCache("bd_warehouse", "id", new QFilter("number", "=", number).toArray());
    }

    /** The location with that number, or null. */
    public DynamicObject getLocation(Object number) {
        return BusinessDataServiceHelper.loadSingleFromCache("bd_location", "id", new QFilter("number", "=", number).toArray());
    }
}
