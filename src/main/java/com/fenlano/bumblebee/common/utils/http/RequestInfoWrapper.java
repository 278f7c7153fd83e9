package com.fenlano.bumblebee.common.utils.http;

import com.jifen.framework.http.api.ApiInfo;

/**
 * An API entry whose path is resolved against the API's base URL: the setting "bumblebee.api.base".
 */
public class RequestInfoWrapper extends ApiInfo {

    private static final String BASE_URL = "https://api.example";

    private final ApiInfo info;

    public RequestInfoWrapper(ApiInfo info) {
        super(info.getUrl());
        this.info = info;
    }

    @Override
    public String getUrl() {
        String url = info.getUrl();
        return url.startsWith("http") ? url : System.getProperty("bumblebee.api.base", BASE_URL) + url;
    }

    @Override
    public Object parse(String json) throws Exception {
        return info.parse(json);
    }
}
