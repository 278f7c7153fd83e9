// Small replacement for the HTTP library's API registry: entries by request code.
package com.jifen.framework.http.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiRegistry {

    private static final Map<Integer, ApiInfo> APIS = new ConcurrentHashMap<>();

    public static void register(int requestCode, ApiInfo info) {
        APIS.put(requestCode, info);
    }

    public static ApiInfo getApi(int requestCode) {
        return APIS.get(requestCode);
    }
}
