// Stand-in for the platform: listens to a basedata field's list (F7) being opened.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {

    void beforeF7Select(BeforeF7SelectEvent e);
}
