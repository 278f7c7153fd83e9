// Small replacement for the HTTP client's response, over OkHttp's.
package com.jifen.framework.http.napi;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpResponse {

    private final Response response;

    HttpResponse(Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public ResponseBody body() {
        return response.body();
    }

    public long contentLength() {
        return response.body().contentLength();
    }
}
