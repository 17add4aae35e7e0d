// Stand-in for the platform: a page as its plug-ins see it.
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    IDataModel getModel();

    <T extends Control> T getControl(String key);

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    IPageCache getPageCache();

    <T> T getService(Class<T> type);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void setEnable(Boolean enable, String... keys);

    void setVisible(Boolean visible, String... keys);

    boolean isVisible(String key);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void updateView(String key);

    void showForm(FormShowParameter parameter);

    void close();
}
