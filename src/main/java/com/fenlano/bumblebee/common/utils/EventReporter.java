/*
 * Each report method builds an array of alternating keys and values. send folds that array into
 * one JSON object and writes it as a debug line through PlatformLog.
 */
package com.fenlano.bumblebee.common.utils;

import android.os.SystemClock;

import com.jifen.platform.log.PlatformLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Statistics events. Each report hands all its fields, as one JSON object, to the platform log
 * under the tag "EventReporter".
 */
public class EventReporter {

    public static final String TAG = "EventReporter";

    public static void report(String page, String pageId, String module, String event, String element,
                              String action, String topic, String app, String referrer, String referrerId,
                              String platform, Map<String, String> extendInfo) {
        // The referrer fields go out under the keys "reference" and "referenceId", and extendInfo
        // is nested as its own JSON object.
        send(new Object[]{"page", page, "pageId", pageId, "module", module, "event", event, "element", element,
                "action", action, "topic", topic, "app", app, "reference", referrer, "referenceId", referrerId,
                "platform", platform, "extendInfo", new JSONObject(extendInfo)});
    }

    public static void report(String page, String event, Map<String, String> params) {
        send(new Object[]{"page", page, "event", event, "extendInfo", new JSONObject(params)});
    }

    /** Reports the time spent on page since enterTime (SystemClock.elapsedRealtime), in ms. */
    public static void report(String page, String event, long enterTime) {
        // Both times must come from elapsedRealtime. For example, an enterTime of 10000 read at
        // 12500 reports a duration of 2500.
        send(new Object[]{"page", page, "event", event, "duration", SystemClock.elapsedRealtime() - enterTime});
    }

    public static void reportShow(String page, String event, Map<String, String> params) {
        // Same as the three-argument map report, plus action "show"; reportClick differs only by
        // "click".
        send(new Object[]{"page", page, "event", event, "action", "show", "extendInfo", new JSONObject(params)});
    }

    public static void reportClick(String page, String event, Map<String, String> params) {
        send(new Object[]{"page", page, "event", event, "action", "click", "extendInfo", new JSONObject(params)});
    }

    public static void reportPageShow(String page) {
        send(new Object[]{"page", page, "event", "page_show"});
    }

    private static void send(Object[] fields) {
        JSONObject json = new JSONObject();
        try {
            // Steps in pairs. Every array built in this file has even length, with a String key at
            // each even index.
            for (int i = 0; i < fields.length; i += 2) {
                // In Android's org.json, putting a null value removes the key, so null fields are
                // left out of the line.
                json.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatformLog.debug(TAG, json.toString());
    }
}
