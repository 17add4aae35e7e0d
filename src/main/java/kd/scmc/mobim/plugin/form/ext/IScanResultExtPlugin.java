package kd.scmc.mobim.plugin.form.ext;

import kd.bos.form.IFormView;
import kd.scmc.msmob.pojo.QrCodeResult;

/**
 * 扫描结果页面扩展插件，扩展点scmc.mobim.ext.scanresultpage
 */
public interface IScanResultExtPlugin {

    /**
     * 扫描结果页面设置数据后调用.
     */
    void setData(IFormView view, QrCodeResult result);
}
