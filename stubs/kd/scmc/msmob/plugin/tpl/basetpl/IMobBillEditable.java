// Stand-in for the mobile base module: a mobile page that edits a PC bill it can give.
package kd.scmc.msmob.plugin.tpl.basetpl;

import kd.bos.dataentity.entity.DynamicObject;

public interface IMobBillEditable {

    DynamicObject getBill();
}
