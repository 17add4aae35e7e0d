package kd.scmc.mobim.plugin.form.tpl;

import java.util.Map;

import kd.bos.form.FormView;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.scmc.msmob.business.helper.change.IMobilePage;

/** Plug-in of mobim_test_bill: a page of the PC bill billId (0: none) of entity pcEntityKey. */
public class TestBillPlugin extends AbstractMobFormPlugin implements IMobilePage {

	public String getPcEntityKey() {
		return (String) getView().getFormShowParameter().getCustomParam("pcEntityKey");
	}

	public static FormView open(String key, Object billId) {
		return FormView.open("mobim_test_bill", Map.of("pcEntityKey", key, "billId", billId), null);
	}
}
