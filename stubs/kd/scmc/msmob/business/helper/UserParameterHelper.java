// Stand-in for the mobile base module: a user's saved home page cards, the msmob_userparameter rows
// (user, homepagekey, org, formkey, carddata as a JSON array of form ids).
package kd.scmc.msmob.business.helper;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.pojo.CardData;

public class UserParameterHelper {

    /** The current user's cards saved for the home page, org and form; null when none are saved. */
    public static CardData getCurUserCardData(String homePageKey, Long orgId, String formKey) {
        QFilter filter = new QFilter("user", "=", RequestContext.get().getCurrUserId())
                .and("homepagekey", "=", homePageKey).and("org", "=", orgId).and("formkey", "=", formKey);
        DynamicObject saved = BusinessDataServiceHelper.loadSingleFromCache("msmob_userparameter", "carddata",
                filter.toArray());
        if (saved == null) {
            return null;
        }
        CardData cardData = getEmptyCardData();
        cardData.getCards().addAll(JSON.parseArray(saved.getString("carddata"), String.class));
        return cardData;
    }

    public static CardData getEmptyCardData() {
        return new CardData();
    }
}
