// Stand-in for the platform: the actions a page sends its client.
package kd.bos.form;

public interface IClientViewProxy {

    void addAction(String name, Object param);
}
