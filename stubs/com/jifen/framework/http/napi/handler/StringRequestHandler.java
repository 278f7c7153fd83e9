// Small replacement for the HTTP client's string body reader.
package com.jifen.framework.http.napi.handler;

import com.jifen.framework.http.napi.HttpResponse;

import java.io.IOException;

public class StringRequestHandler {

    public static String parseToString(HttpResponse response) throws IOException {
        return response.body().string();
    }
}
