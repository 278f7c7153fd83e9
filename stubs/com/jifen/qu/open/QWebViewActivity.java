// Small replacement for the web container: a WebView page whose JavaScript calls the H5 bridge as
// QBridge.call(name, jsonArgument, callbackId) and gets each reply through QBridge.onComplete(callbackId, reply).
package com.jifen.qu.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jifen.bridge.a_2;
import com.jifen.bridge.base.apimodel.HybridContext;

import org.json.JSONException;
import org.json.JSONObject;

public class QWebViewActivity extends Activity implements HybridContext {

    public static final String EXTRA_URL = "url";

    private WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, QWebViewActivity.class).putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "QBridge");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private class JsBridge {
        @JavascriptInterface
        public void call(String name, String argument, String callbackId) {
            Object arg;
            try {
                arg = argument == null ? null : new JSONObject(argument);
            } catch (JSONException e) {
                arg = argument;
            }
            a_2.b().callApi(QWebViewActivity.this, name, arg, response -> webView.post(() -> webView.evaluateJavascript(
                    "QBridge.onComplete(" + JSONObject.quote(callbackId) + "," + response + ")", null)));
        }
    }
}
