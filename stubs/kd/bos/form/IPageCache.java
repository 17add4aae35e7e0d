// Stand-in for the platform: texts a page keeps between requests.
package kd.bos.form;

public interface IPageCache {

    void put(String key, String value);

    String get(String key);
}
