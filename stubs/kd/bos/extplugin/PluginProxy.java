// Stand-in for the platform's extension points: the plug-ins registered for a point are called in the
// order of registration.
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class PluginProxy<T> {

    private static final Map<String, List<Object>> REGISTERED = new HashMap<>();

    private final T defaultPlugin;
    private final List<T> extensions = new ArrayList<>();

    private PluginProxy(T defaultPlugin, Class<T> type, String point, Predicate<T> filter) {
        this.defaultPlugin = defaultPlugin;
        for (Object plugin : REGISTERED.getOrDefault(point, new ArrayList<>())) {
            if (type.isInstance(plugin) && (filter == null || filter.test(type.cast(plugin)))) {
                extensions.add(type.cast(plugin));
            }
        }
    }

    /** What the platform does when an extension's metadata names a plug-in for the point. */
    public static void register(String point, Object plugin) {
        REGISTERED.computeIfAbsent(point, k -> new ArrayList<>()).add(plugin);
    }

    public static <T> PluginProxy<T> create(Class<T> type, String point) {
        return new PluginProxy<>(null, type, point, null);
    }

    public static <T> PluginProxy<T> create(T defaultPlugin, Class<T> type, String point, Predicate<T> filter) {
        return new PluginProxy<>(defaultPlugin, type, point, filter);
    }

    /** Calls the registered plug-ins, or the default one where none is registered. */
    public <R> List<R> callReplace(Function<T, R> call) {
        return call(extensions.isEmpty(), call);
    }

    /** Calls the default plug-in first, then the registered ones. */
    public <R> List<R> callAfter(Function<T, R> call) {
        return call(true, call);
    }

    private <R> List<R> call(boolean withDefault, Function<T, R> call) {
        List<R> results = new ArrayList<>();
        if (withDefault && defaultPlugin != null) {
            results.add(call.apply(defaultPlugin));
        }
        extensions.forEach(plugin -> results.add(call.apply(plugin)));
        return results;
    }
}
