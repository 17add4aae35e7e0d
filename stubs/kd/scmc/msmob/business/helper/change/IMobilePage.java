// Stand-in for the mobile base module: a mobile page of a PC bill.
package kd.scmc.msmob.business.helper.change;

import kd.bos.form.IFormView;

public interface IMobilePage {

    IFormView getView();

    String getPcEntityKey();
}
