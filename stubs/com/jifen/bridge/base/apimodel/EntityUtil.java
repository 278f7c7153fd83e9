// Small replacement for the H5 bridge's reply builder: {"code": code, "data": data}.
package com.jifen.bridge.base.apimodel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class EntityUtil {

    /** A map or a JSON object's text goes in as an object; anything else as it is. */
    public static JSONObject getResp(int code, Object data) {
        JSONObject resp = new JSONObject();
        try {
            resp.put("code", code);
            if (data instanceof Map) {
                resp.put("data", new JSONObject((Map<?, ?>) data));
            } else if (data instanceof String && ((String) data).startsWith("{")) {
                resp.put("data", new JSONObject((String) data));
            } else {
                resp.put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return resp;
    }
}
