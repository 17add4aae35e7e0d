// Stand-in for the mobile base module's control helper.
package kd.scmc.msmob.common.utils;

import kd.bos.form.IFormView;
import kd.bos.form.control.Label;

public class MobileControlUtils {

    public static void updateLabelText(IFormView view, String key, String text) {
        Label label = view.getControl(key);
        label.setText(text);
    }
}
