// Stand-in for the mobile base module: the cards of a home page, each the form id of the page it opens.
package kd.scmc.msmob.pojo;

import java.util.ArrayList;
import java.util.List;

public class CardData {

    private final List<String> cards = new ArrayList<>();

    public List<String> getCards() {
        return cards;
    }
}
