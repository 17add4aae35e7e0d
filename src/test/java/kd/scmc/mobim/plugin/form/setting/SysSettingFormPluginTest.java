/*
 * Checks the mobile settings page opened from a home page. The header shows the user's picture,
 * name and number, and it shows nothing once the user is disabled. The home-page setting dialog
 * opens floating with the default card list, or with the list saved in msmob_userparameter for
 * this user, page and org. Cards hidden on the home page are left out in both cases. The exit
 * button sends a logout URL that returns to the home page, and the return button closes the page.
 */
package kd.scmc.mobim.plugin.form.setting;

import static kd.scmc.mobim.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.scmc.msmob.pojo.CardData;

class SysSettingFormPluginTest {

    /**
     * Clicks homepage_setting and takes the shown form out of the list, so the next call finds its
     * own form at index 0 again.
     */
    static List<Object> shown(FormView p) {
        p.getControl("homepage_setting").click();
        var s = p.getShownForms().remove(0);
        var cards = ((CardData) s.getCustomParam("cardData")).getCards();
        return List.of(s.getFormId(), s.getOpenStyle().getShowType(), cards);
    }

    static List<String> user(FormView p) {
        // Arrays.asList is used because the texts may be null, which List.of rejects.
        return Arrays.asList(p.<Image>getControl("image_heads").getUrl(), p.<Label>getControl("label_name").getText(),
            p.<Label>getControl("label_auxinfo").getText());
    }

    @Test
    void settingsPage() {
        Object[] u = {"name", "Li", "number", "U1", "picturefield", "p/li.png"};
        var user = reset(u);
        FormView home = FormView.open("home", Map.of(), null);
        // mobim_saloutbill_list is hidden on the parent, and it is missing from both card lists
        // checked below.
        home.setVisible(false, "mobim_saloutbill_list");
        // orgId 7 and billKey home match the org and homepagekey of the setting saved further
        // down.
        Map<String, Object> params = Map.of("orgId", 7L, "billKey", "home");
        FormView p = FormView.open("mobim_syssetting", params, home);
        String client = RequestContext.get().getClientFullContextPath();
        // The picture path is relative and is prefixed with the client address.
        assertEquals(List.of(client + "p/li.png", "Li", "U1"), user(p));

        assertEquals(List.of("msmob_home_page_setting", ShowType.Floating,
            List.of("mobim_productinbill_list", "mobim_transapply_list")), shown(p));
        save("msmob_userparameter", "user", user, "homepagekey", "home", "org", 7L,
            "formkey", "mob_homepage_setting", "carddata", "[\"mobim_saloutbill_list\",\"x_list\"]");
        // Of the saved cards, mobim_saloutbill_list is dropped because it is hidden on home,
        // leaving only x_list.
        assertEquals(List.of("x_list"), shown(p).get(2));

        p.getControl("button_exit").click();
        Object[] action = p.getActions().get(0);
        // The redirect is built from the client address and billKey: mobile.html?form=home.
        assertEquals(List.of("openUrl", "auth/logout.do?language=zh_CN&redirect=" + client + "mobile.html?form=home"),
            List.of(action[0], ((Map<?, ?>) action[1]).get("url")));
        p.getControl("button_return").click();
        assertTrue(p.isClosed());

        save(reset(u), "enable", false);
        // With the user saved as disabled, the image URL and both label texts stay null.
        assertEquals(Arrays.asList(null, null, null), user(FormView.open("mobim_syssetting", params, home)));
    }
}
