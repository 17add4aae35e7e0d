/*
 * Fills the system settings page with the current user's avatar, name and number once data is
 * bound. It then routes clicks on three controls: return closes the page, home page setting opens
 * a floating settings form, and exit sends the client to a logout URL. The current user is loaded
 * from the cached user entity only if that user is enabled; otherwise the controls are left
 * untouched. The home page and logout paths both read custom params that the opener put on this
 * page's show parameter: orgId and billKey for the home page path, billKey for logout.
 */
package kd.scmc.mobim.plugin.form.setting;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.util.ImageUtil;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.mobim.common.design.hompage.handle.MobimHomePageBuilder;
import kd.scmc.msmob.business.helper.UserParameterHelper;
import kd.scmc.msmob.common.design.homepage.handle.HomePageBuilder;
import kd.scmc.msmob.pojo.CardData;

/**
 * 系统设置页面
 */
public class SysSettingFormPlugin extends AbstractMobFormPlugin {

    /**
     * Keys of the page controls; the three button keys are the ones registered for clicks and
     * matched in click.
     */
    private static final String BUTTON_RETURN = "button_return";
    private static final String LABEL_NAME = "label_name";
    private static final String LABEL_AUXINFO = "label_auxinfo";
    private static final String IMAGE_HEADS = "image_heads";
    private static final String HOMEPAGE_SETTING = "homepage_setting";
    /**
     * Form id of the floating home page settings form opened by goHomePageSetting.
     */
    private static final String MSMOB_HOME_PAGE_SETTING = "msmob_home_page_setting";
    private static final String BUTTON_EXIT = "button_exit";

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        initSysSettingData();
    }

    /**
     * 功能说明：初始化系统设置页面数据.
     */
    private void initSysSettingData() {

        // 初始化当前用户
        initUserInfo();
    }

    /**
     * 功能说明：初始化当前用户信息.
     */
    private void initUserInfo() {
        // 当前用户
        Long userId = RequestContext.get().getCurrUserId();
        String selectFields = "id,name,picturefield,number";
        // Both filters must match, so a disabled or unknown user gives null and the method returns
        // before any control is set.
        QFilter idFilter = new QFilter("id", QCP.equals, userId);
        QFilter enableFilter = new QFilter("enable", QCP.equals, Boolean.TRUE);
        QFilter[] filters = {idFilter, enableFilter};
        // 获取当前用户信息
        DynamicObject userObj =
                BusinessDataServiceHelper.loadSingleFromCache("bos_user", selectFields, filters);
        if (userObj==null){
            return ;
        }
        // 用户头像
        Image icon = this.getControl(IMAGE_HEADS);
        // The avatar URL comes from the portal image helper for the current user, not from the
        // loaded record.
        String imageUrl = ImageUtil.getCurrentUserAvatarPath(true);
        icon.setUrl(imageUrl);

        // 用户名称
        Label userName = this.getControl(LABEL_NAME);
        String name = userObj.getString("name");
        // A null or blank name is shown as an empty string.
        userName.setText(StringUtils.isBlank(name) ? "" : name);

        // 用户编码
        Label auxInfo = this.getControl(LABEL_AUXINFO);
        String number = userObj.getString("number");
        auxInfo.setText(StringUtils.isBlank(number) ? "" : number);

    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only these three keys raise click events here; any other key would fall to the default
        // branch and do nothing.
        this.addClickListeners(BUTTON_RETURN, HOMEPAGE_SETTING, BUTTON_EXIT);

    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();

        switch (key) {
            case BUTTON_RETURN:
                // 关闭不保存数据
                this.getView().close();
                break;
            case HOMEPAGE_SETTING:
                goHomePageSetting();
                break;
            // 退出登录
            case BUTTON_EXIT:
                loginOut();
                break;
            default:
                break;

        }
    }

    /**
     * 功能说明：首页设置.
     */
    private void goHomePageSetting() {
        FormShowParameter showParameter = new FormShowParameter();
        // 获取自定义参数
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Object orgId = this.getView().getFormShowParameter().getCustomParam("orgId");
        String entityKey = (String) this.getView().getFormShowParameter().getCustomParam("billKey");
        // A missing orgId throws NullPointerException on toString, and a non-numeric value makes
        // parseLong throw NumberFormatException.
        customParams.put("cardData", getCardData(Long.parseLong(orgId.toString()), entityKey));
        showParameter.setCustomParams(customParams);
        // 打开方式
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        // 表单标识
        showParameter.setFormId(MSMOB_HOME_PAGE_SETTING);
        // 显示表单
        getView().showForm(showParameter);
    }


    /**
     * Returns the user's saved cards for the bill key and org under the mob_homepage_setting key,
     * or empty card data if none are saved. It then lets the home page builder filter them against
     * the parent view.
     */
    private CardData getCardData(Long orgId,String homePageKey) {
        // 先获取用户列表页面的卡片数据
        CardData cards = UserParameterHelper.getCurUserCardData(homePageKey, orgId, "mob_homepage_setting");
        // Tells the builder whether the cards came from the user's saved settings (true) or from
        // the empty default (false).
        Boolean isPresent = true;
        // 如果用户没有个性化配置卡片数据，再使用系统默认
        if (cards == null) {
            isPresent = false;
            cards = UserParameterHelper.getEmptyCardData();
        }
        // 筛选可见能力
        HomePageBuilder pageBuilder = new MobimHomePageBuilder(this.getView().getParentView());
        pageBuilder.buildCardData(cards, this.getView().getParentView(), isPresent);
        return cards;
    }

    /**
     * 功能说明：退出登录.
     */
    private void loginOut() {

        // billKey becomes the form in the redirect URL, so after logout the client lands back on
        // that mobile form.
        String billKey = (String) getView().getFormShowParameter().getCustomParam("billKey");
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        Map<String, String> mpURL = new HashMap<>(16);
        String logoutUrl = "auth/logout.do";
        if (RequestContext.get() != null) {
            if (RequestContext.get().getLang() != null) {
                // Example: with language zh_CN, logoutUrl becomes "auth/logout.do?language=zh_CN".
                logoutUrl = logoutUrl + "?language=" + RequestContext.get().getLang().name();
            }
        }
        String clientFullContextPath = RequestContext.get().getClientFullContextPath() + "mobile.html?form=" + billKey;
        // Picks "&" when a query string already exists. Continuing the example with billKey X:
        // "auth/logout.do?language=zh_CN&redirect=<context>mobile.html?form=X".
        logoutUrl = logoutUrl + (logoutUrl.contains("?") ? "&" : "?") + "redirect=" + clientFullContextPath;

        mpURL.put("url", logoutUrl);
        mpURL.put("openStyle", "0");
        // The client runs the openUrl action with this URL and openStyle "0".
        proxy.addAction("openUrl", mpURL);
    }

}
