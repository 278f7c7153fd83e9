// Small replacement for the HTTP client's request, over OkHttp's.
package com.jifen.framework.http.napi;

import okhttp3.Request;

public class HttpRequest {

    private final Request request;

    HttpRequest(Request request) {
        this.request = request;
    }

    public String url() {
        return request.url().toString();
    }
}
