// Stand-in for the mobile base module: the base of an app's home page builder.
package kd.scmc.msmob.common.design.homepage.handle;

import kd.bos.form.IFormView;
import kd.scmc.msmob.pojo.CardData;

public abstract class HomePageBuilder {

    protected final IFormView view;

    public HomePageBuilder(IFormView view) {
        this.view = view;
    }

    /** Builds the cards of the home page; isPresent tells whether the user saved cards of its own. */
    public abstract void buildCardData(CardData cardData, IFormView homePageView, Boolean isPresent);
}
