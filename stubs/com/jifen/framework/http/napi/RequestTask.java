// Small replacement for the HTTP client's handle on a running request.
package com.jifen.framework.http.napi;

import okhttp3.Call;

public class RequestTask {

    private final Call call;

    RequestTask(Call call) {
        this.call = call;
    }

    public void cancel() {
        call.cancel();
    }
}
