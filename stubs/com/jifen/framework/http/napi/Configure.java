// Small replacement for the HTTP client's per-request configuration: basic params and signing.
package com.jifen.framework.http.napi;

import com.jifen.framework.core.utils.NameValueUtils.NameValuePair;
import com.jifen.framework.http.napi.util.CommonParams;

import java.util.List;

public interface Configure {

    /** Whether a "sign" param over all the others is added. */
    boolean needSign();

    /** Params sent ahead of the caller's, or null for none. */
    List<NameValuePair> basicParams();

    class CommonConfigure implements Configure {
        @Override
        public boolean needSign() {
            return true;
        }

        @Override
        public List<NameValuePair> basicParams() {
            return CommonParams.getParams();
        }
    }

    /** For encrypted requests: the one encrypted value is sent alone. */
    class NewEncodeConfigure extends CommonConfigure {
        @Override
        public boolean needSign() {
            return false;
        }

        @Override
        public List<NameValuePair> basicParams() {
            return null;
        }
    }
}
