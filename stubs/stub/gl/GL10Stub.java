/*
 * Stand-in for the device's GL driver, used by the test host and the launcher: no GPU is there,
 * so every call is accepted and answers 0, false or null, except glGenTextures, which hands out
 * texture names 1, 2, 3 and so on.
 */
package stub.gl;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public class GL10Stub {
    public static GL10 create() {
        AtomicInteger lastName = new AtomicInteger();
        return (GL10) Proxy.newProxyInstance(GL10Stub.class.getClassLoader(),
                new Class<?>[]{GL10.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "glGenTextures":
                            int n = (Integer) args[0];
                            int[] names = (int[]) args[1];
                            int offset = (Integer) args[2];
                            for (int i = 0; i < n; i++)
                                names[offset + i] = lastName.incrementAndGet();
                            return null;
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return "GL10Stub";
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class)
                        return false;
                    if (type == int.class)
                        return 0;
                    if (type == float.class)
                        return 0f;
                    if (type == long.class)
                        return 0L;
                    return null;
                });
    }
}
