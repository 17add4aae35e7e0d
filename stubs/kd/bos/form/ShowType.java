// Stand-in for the platform: how a page is opened.
package kd.bos.form;

public enum ShowType {
    Floating
}
