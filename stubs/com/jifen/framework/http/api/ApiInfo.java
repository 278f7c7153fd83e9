// Small replacement for the HTTP library's API entry: its url and how its reply is parsed.
package com.jifen.framework.http.api;

import org.json.JSONObject;

public class ApiInfo {

    private final String url;

    public ApiInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The reply's JSON object; entries with a model override this. */
    public Object parse(String json) throws Exception {
        return new JSONObject(json);
    }
}
