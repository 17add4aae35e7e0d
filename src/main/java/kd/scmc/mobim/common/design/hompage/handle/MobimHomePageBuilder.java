/*
 * Fills the cards of the mobile inventory home page. The three list pages are added only when the
 * user has no saved cards, and then every card the home page view does not show is removed.
 */
package kd.scmc.mobim.common.design.hompage.handle;

import java.util.Arrays;
import java.util.List;

import kd.bos.form.IFormView;
import kd.scmc.msmob.common.design.homepage.handle.HomePageBuilder;
import kd.scmc.msmob.pojo.CardData;

/**
 * 移动库存首页构建：卡片为首页打开的本应用页面
 */
public class MobimHomePageBuilder extends HomePageBuilder {

    private static final List<String> CARDS = Arrays.asList("mobim_productinbill_list", "mobim_saloutbill_list",
            "mobim_transapply_list");

    public MobimHomePageBuilder(IFormView view) {
        super(view);
    }

    /**
     * 用户没有保存卡片时取本应用的卡片，再去掉首页不显示的卡片.
     */
    @Override
    public void buildCardData(CardData cardData, IFormView homePageView, Boolean isPresent) {
        if (!isPresent) {
            cardData.getCards().addAll(CARDS);
        }
        // This runs after the add, so both the default cards and the user's saved cards are
        // dropped when hidden.
        cardData.getCards().removeIf(card -> !homePageView.isVisible(card));
    }
}
