// Small replacement for the app framework's HTTP client provider. The timeout is the setting
// "bumblebee.http.timeout" (milliseconds, default 15000).
package com.jifen.qukan.lib;

import com.jifen.framework.http.napi.HttpClient;
import com.jifen.framework.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

public class HttpClientProvider {

    public static HttpClient getClient() {
        long timeout = Long.getLong("bumblebee.http.timeout", 15000L);
        return new HttpClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build());
    }
}
