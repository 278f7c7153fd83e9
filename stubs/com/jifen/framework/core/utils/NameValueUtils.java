// Small replacement for the framework's request-parameter list builder.
package com.jifen.framework.core.utils;

import java.util.ArrayList;
import java.util.List;

public class NameValueUtils {

    private final List<NameValuePair> pairs = new ArrayList<>();

    public static NameValueUtils create() {
        return new NameValueUtils();
    }

    public NameValueUtils add(String name, String value) {
        pairs.add(new NameValuePair(name, value));
        return this;
    }

    public List<NameValuePair> build() {
        return pairs;
    }

    public static class NameValuePair {
        private final String name;
        private final String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
