// Small replacement for the H5 bridge's holder: the one bridge of the app.
package com.jifen.bridge;

import com.jifen.bridge.base.IH5Bridge;
import com.jifen.bridge.base.apimodel.AbstractApiHandler;
import com.jifen.bridge.base.apimodel.CompletionHandler;
import com.jifen.bridge.base.apimodel.HybridContext;
import com.jifen.bridge.base.apimodel.JavascriptApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {

    private static final Bridge BRIDGE = new Bridge();

    public static IH5Bridge b() {
        return BRIDGE;
    }

    private static class Bridge implements IH5Bridge {

        private final Map<String, AbstractApiHandler> handlers = new ConcurrentHashMap<>();

        @Override
        public void registerApiHandler(AbstractApiHandler handler) {
            for (Method method : handler.getClass().getMethods()) {
                if (method.isAnnotationPresent(JavascriptApi.class)) {
                    handlers.put(method.getName(), handler);
                }
            }
        }

        @Override
        public boolean callApi(HybridContext context, String name, Object argument, CompletionHandler completionHandler) {
            AbstractApiHandler handler = handlers.get(name);
            if (handler == null) {
                return false;
            }
            try {
                Method method = handler.getClass().getMethod(name, Object.class, CompletionHandler.class);
                handler.setHybridContext(context);
                method.invoke(handler, argument, completionHandler);
                return true;
            } catch (NoSuchMethodException | IllegalAccessException e) {
                return false;
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }
}
