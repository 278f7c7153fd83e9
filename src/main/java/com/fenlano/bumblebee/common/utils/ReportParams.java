package com.fenlano.bumblebee.common.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the extra fields of a report, or of a reply to a page.
 */
public class ReportParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public static ReportParams newBuilder() {
        return new ReportParams();
    }

    public ReportParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return params;
    }
}
