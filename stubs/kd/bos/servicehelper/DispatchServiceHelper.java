// Stand-in for the platform's remote service call: reaches the class kd.<cloud>.<app>.service.<service>
// of the stand-ins and calls the named method on a new instance.
package kd.bos.servicehelper;

import java.lang.reflect.Method;

import kd.bos.exception.KDException;

public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
            Object... params) {
        try {
            Class<?> service = Class.forName("kd." + cloudId + "." + appId + ".service." + serviceName);
            for (Method method : service.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                    return method.invoke(service.getDeclaredConstructor().newInstance(), params);
                }
            }
            throw new KDException("No method " + methodName + " on " + serviceName);
        } catch (ReflectiveOperationException e) {
            throw new KDException(e.toString());
        }
    }
}
