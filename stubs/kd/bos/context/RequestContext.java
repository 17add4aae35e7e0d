// Stand-in for the platform: the session of the current request (user, language, client address).
package kd.bos.context;

import kd.bos.lang.Lang;

public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    private long currUserId;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public Lang getLang() {
        return Lang.zh_CN;
    }

    /** The address clients reach the platform at: the setting mobim.client.url, by default this machine. */
    public String getClientFullContextPath() {
        return System.getProperty("mobim.client.url", "http://127.0.0.1:8080/ierp/");
    }
}
