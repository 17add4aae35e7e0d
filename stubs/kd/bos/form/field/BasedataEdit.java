// Stand-in for the platform: a basedata field's control; openF7() is a user opening its list.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

public class BasedataEdit extends Control {

    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** Tells the listeners; the list shows unless one of them cancels. */
    public BeforeF7SelectEvent openF7() {
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, this::getKey, new ListShowParameter());
        listeners.forEach(listener -> listener.beforeF7Select(event));
        return event;
    }
}
