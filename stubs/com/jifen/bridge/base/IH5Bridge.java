// Small replacement for the H5 bridge: handlers registered by their @JavascriptApi method names.
package com.jifen.bridge.base;

import com.jifen.bridge.base.apimodel.AbstractApiHandler;
import com.jifen.bridge.base.apimodel.CompletionHandler;
import com.jifen.bridge.base.apimodel.HybridContext;

public interface IH5Bridge {

    void registerApiHandler(AbstractApiHandler handler);

    /** Calls the method named name with the page's argument; false when no handler has it. */
    boolean callApi(HybridContext context, String name, Object argument, CompletionHandler handler);
}
