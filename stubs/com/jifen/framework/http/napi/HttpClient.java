// Small replacement for the HTTP client over OkHttp: GET params in the query, POST params as a form.
package com.jifen.framework.http.napi;

import com.jifen.framework.core.utils.MainThreadUtil;
import com.jifen.framework.core.utils.NameValueUtils.NameValuePair;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

    private final OkHttpClient client;

    public HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public <T> RequestTask request(Method method, String url, Map<String, String> headers,
                                   List<NameValuePair> params, HttpRequestHandler<T> handler) {
        return request(method, url, headers, params, null, handler);
    }

    /** Starts the request; each call is tagged with url, so OkHttpUtils.cancelTag(url) cancels it. */
    public <T> RequestTask request(Method method, String url, Map<String, String> headers,
                                   List<NameValuePair> params, Configure configure, HttpRequestHandler<T> handler) {
        Configure config = configure == null ? new Configure.CommonConfigure() : configure;
        List<NameValuePair> all = new ArrayList<>();
        if (config.basicParams() != null) {
            all.addAll(config.basicParams());
        }
        if (params != null) {
            all.addAll(params);
        }
        if (config.needSign()) {
            all.add(new NameValuePair("sign", sign(all)));
        }
        Request.Builder builder = new Request.Builder().tag(url);
        if (method == Method.Post) {
            FormBody.Builder form = new FormBody.Builder();
            for (NameValuePair pair : all) {
                form.add(pair.getName(), String.valueOf(pair.getValue()));
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (NameValuePair pair : all) {
                query.addQueryParameter(pair.getName(), pair.getValue());
            }
            builder.url(query.build());
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        final Request request = builder.build();
        final HttpRequest httpRequest = new HttpRequest(request);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response body = response) {
                    T value = handler.dispatchResponse(httpRequest, new HttpResponse(body));
                    deliver(() -> handler.onSuccess(httpRequest, body.code(), value));
                } catch (Throwable e) {
                    fail(call, e);
                }
            }

            private void fail(Call call, Throwable e) {
                if (call.isCanceled()) {
                    deliver(() -> handler.onCancel(httpRequest));
                } else {
                    deliver(() -> handler.onFailed(httpRequest, url, e));
                }
            }

            private void deliver(Runnable callback) {
                if (handler instanceof HttpRequestHandler.Background) {
                    callback.run();
                } else {
                    MainThreadUtil.post(callback);
                }
            }
        });
        return new RequestTask(call);
    }

    /** MD5 (hex) of the params as name=value, sorted by name and joined with "&". */
    private static String sign(List<NameValuePair> params) {
        List<NameValuePair> sorted = new ArrayList<>(params);
        sorted.sort(Comparator.comparing(NameValuePair::getName));
        StringBuilder text = new StringBuilder();
        for (NameValuePair pair : sorted) {
            text.append(text.length() == 0 ? "" : "&").append(pair.getName()).append('=').append(pair.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
