// Stand-in for the platform: the one IFormView. open() plays the host: it reads the page's layout
// (forms/<formId>.json on the class path), creates the plug-ins it names, the model and the controls,
// then calls registerListener and afterBindData. What a person would see on the page stays readable.
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormView implements IFormView {

    /** A page's layout file: plug-in classes, head fields, entries with their fields, other controls. */
    public static class Layout {
        public List<String> plugins = new ArrayList<>();
        public LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        public LinkedHashMap<String, LinkedHashMap<String, String>> entries = new LinkedHashMap<>();
        public LinkedHashMap<String, String> controls = new LinkedHashMap<>();
    }

    private final FormShowParameter formShowParameter;
    private final IFormView parentView;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<Object[]> actions = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final IDataModel model;
    private boolean closed;

    /** Opens the page with these custom params, from the parent page where one is given. */
    public static FormView open(String formId, Map<String, Object> customParams, IFormView parentView) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(formId);
        parameter.getCustomParams().putAll(customParams);
        FormView view = new FormView(parameter, parentView);
        view.plugins.forEach(plugin -> plugin.registerListener(new EventObject(view)));
        view.plugins.forEach(plugin -> plugin.afterBindData(new EventObject(view)));
        return view;
    }

    private FormView(FormShowParameter formShowParameter, IFormView parentView) {
        this.formShowParameter = formShowParameter;
        this.parentView = parentView;
        Layout layout = readLayout(formShowParameter.getFormId());
        for (String className : layout.plugins) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        model = new DataModel(formShowParameter.getFormId(), layout.fields, new LinkedHashMap<>(layout.entries), plugins);
        layout.fields.forEach(this::addFieldControl);
        layout.entries.forEach((entry, fields) -> {
            addControl(entry, new CardEntry());
            fields.forEach(this::addFieldControl);
        });
        layout.controls.forEach((key, type) ->
                addControl(key, "Label".equals(type) ? new Label() : "Image".equals(type) ? new Image() : new Control()));
    }

    private static Layout readLayout(String formId) {
        try (InputStream in = FormView.class.getResourceAsStream("/forms/" + formId + ".json")) {
            return in == null ? new Layout() : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Layout.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void addFieldControl(String key, String type) {
        addControl(key, type.isEmpty() || "boolean".equals(type) ? new Control() : new BasedataEdit());
    }

    private void addControl(String key, Control control) {
        control.setKey(key);
        control.setView(this);
        controls.put(key, control);
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public void put(String key, String value) {
                cache.put(key, value);
            }

            @Override
            public String get(String key) {
                return cache.get(key);
            }
        };
    }

    @Override
    public <T> T getService(Class<T> type) {
        // This proxy only records each call in actions as {name, param}, while the platform's
        // proxy sends it to the client. Any other service type gives null here, unlike the
        // platform, which serves other types too.
        IClientViewProxy proxy = (name, param) -> actions.add(new Object[] {name, param});
        return type.cast(type == IClientViewProxy.class ? proxy : null);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        Arrays.stream(keys).forEach(key -> enabled.put(key, enable));
    }

    /** Whether the control is enabled: all are, until set otherwise. */
    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, true);
    }

    @Override
    public void setVisible(Boolean show, String... keys) {
        Arrays.stream(keys).forEach(key -> visible.put(key, show));
    }

    @Override
    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        actions.add(new Object[] {"updateControlMetadata", Arrays.asList(key, metadata)});
    }

    /**
     * Empty here: nothing is refreshed, while the platform's updateView sends the control's
     * current state to the client.
     */
    @Override
    public void updateView(String key) {
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // Only recorded here: no page opens and none of its plug-ins run, unlike the platform,
        // which opens the form.
        shownForms.add(parameter);
    }

    @Override
    public void close() {
        // Only sets a flag here; the platform closes the page on the client.
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /** The notifications shown, tips and errors, in order. */
    public List<String> getNotifications() {
        return notifications;
    }

    /** The client actions sent, each {name, param}. */
    public List<Object[]> getActions() {
        return actions;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }
}
