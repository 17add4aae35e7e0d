/*
 * Checks the page that lists sales orders for picking and the push of the picked orders to the
 * sales-out edit page. The test saves three orders with the TestData helpers and opens
 * mobim_salorder_select for sm_salorder. It then checks the date-range prompt, the empty filters,
 * the order list and its joined material names, and that confirm does nothing with no row picked.
 * It checks the params of the pushed form, then the one-row-per-entry list shown once showentrybox
 * is on.
 */
package kd.scmc.mobim.plugin.form.saloutbill;

import static kd.scmc.mobim.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.cardentry.CardEntry;

class SaleOrderToSalOutBotpPluginTest {

    private static DynamicObject order(String bizdate, int createtime, DynamicObject... entries) {
        return save(rows(obj("sm_salorder", "bizdate", bizdate, "createtime", createtime), "billentry", entries));
    }

    /**
     * amountandtax is given as BigDecimal.valueOf(int), so its scale is 0. The totalallamount
     * column compared later must match that scale, because BigDecimal.equals checks scale: 20 is
     * not equal to 20.00.
     */
    private static DynamicObject entry(DynamicObject material, int amount) {
        return obj("billentry", "material", material, "amountandtax", BigDecimal.valueOf(amount));
    }

    /**
     * Reads one field from every row of the page's entryentity in row order, so one list
     * comparison checks both the values and their order.
     */
    private static List<Object> col(FormView page, String key) {
        return page.getModel().getEntryEntity("entryentity").stream().map(row -> row.get(key)).toList();
    }

    @Test
    void listsOrdersNewestFirstAndPushesChosenOnes() {
        reset();
        DynamicObject bolt = save("bd_material", "name", "Bolt"), nut = save("bd_material", "name", "Nut");
        // b and c share a bizdate and differ only in createtime (1 and 2), while a has the
        // earliest date but the largest createtime. The expected c, b, a shows that the date
        // decides first and createtime only breaks the tie, newest first.
        Object b = order("2026-01-02", 1, entry(bolt, 10)).getPkValue();
        Object c = order("2026-01-02", 2, entry(nut, 20), entry(bolt, 30)).getPkValue();
        Object a = order("2026-01-01", 3, entry(nut, 40)).getPkValue();
        FormView page = FormView.open("mobim_salorder_select", Map.of("pcEntityKey", "sm_salorder"), null);

        // Actions are stored as Object[] {name, param}, so each is turned into a list to compare
        // it with the expected name and its [key, metadata] pair.
        assertTrue(page.getActions().stream().anyMatch(x -> Arrays.asList(x).equals(List.of(
                "updateControlMetadata", List.of("daterangefield", Map.of("prompt", "订单日期"))))));
        assertNull(page.getModel().getValue("daterangefield_startdate"));
        assertArrayEquals(new Object[0], (Object[]) page.getModel().getValue("mulbasedatafield"));
        assertEquals(List.of(c, b, a), col(page, "billid"));
        // Each order shows its entries' material names in entry order, joined by a comma with no
        // space: c holds Nut then Bolt.
        assertEquals(List.of("Nut,Bolt", "Bolt", "Nut"), col(page, "material"));

        page.getControl("btn_confirm").click();
        assertEquals(List.of(), page.getShownForms());
        ((CardEntry) page.getControl("entryentity")).selectRows(0, 2);
        page.getControl("btn_confirm").click();
        assertEquals(1, page.getShownForms().size());
        FormShowParameter shown = page.getShownForms().get(0);
        assertEquals("mobim_saloutbilledit", shown.getFormId());
        // The ids are passed in row order, skipping the unpicked b.
        assertEquals(Map.of("srcEntityKey", "sm_salorder", "srcBillIds", List.of(c, a)), shown.getCustomParams());

        page.getModel().setValue("showentrybox", true);
        // With entries shown, each entry gets its own row: c appears twice (Nut 20, Bolt 30), then
        // b and a, and totalallamount carries each entry's amount.
        assertEquals(List.of(c, c, b, a), col(page, "billid"));
        assertEquals(Arrays.asList(20, 30, 10, 40).stream().map(BigDecimal::valueOf).toList(),
                col(page, "totalallamount"));
    }
}
