/*
 * Registers a plugin as the before-F7 listener of each named field. Every key must name a
 * BasedataEdit control, since the result of getControl is assigned to that type.
 */
package kd.scmc.mobim.common.utils;

import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 表单工具类
 */
public class FormUtils {

    /**
     * 插件监听字段的F7选择.
     */
    public static <T extends AbstractFormPlugin & BeforeF7SelectListener> void addF7Listener(T plugin, String... keys) {
        for (String key : keys) {
            BasedataEdit edit = plugin.getView().getControl(key);
            edit.addBeforeF7SelectListener(plugin);
        }
    }
}
