/*
 * Makes a PendingRequest whose logged description is the method, request code, url and parameter
 * count joined by spaces.
 */
package com.fenlano.bumblebee.common.utils.http;

import com.jifen.framework.core.utils.NameValueUtils.NameValuePair;
import com.jifen.framework.http.napi.Method;

import java.util.List;

public class RequestFactory {

    public static PendingRequest create(Method method, int requestCode, String url, List<NameValuePair> params) {
        // params must be non-null, since its size is read.
        return new PendingRequest(method + " " + requestCode + " " + url + " (" + params.size() + " params)");
    }
}
