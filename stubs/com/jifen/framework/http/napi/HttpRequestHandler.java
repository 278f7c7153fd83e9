// Small replacement for the HTTP client's request callbacks.
package com.jifen.framework.http.napi;

import android.support.annotation.Nullable;

public interface HttpRequestHandler<T> {

    /** Runs on the network thread and turns the response into the value onSuccess gets. */
    T dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable;

    void onSuccess(@Nullable HttpRequest request, int statusCode, T value);

    void onFailed(@Nullable HttpRequest request, String url, Throwable error);

    void onCancel(@Nullable HttpRequest request);

    default void onUploadProgress(@Nullable HttpRequest request, long current, long total) {
    }

    default void onDownloadProgress(@Nullable HttpRequest request, long current, long total) {
    }

    /** A handler whose callbacks run on the network thread instead of the main thread. */
    interface Background {
    }

    abstract class DefaultHttpRequestHandler<T> implements HttpRequestHandler<T> {
    }
}
