// Small replacement for the H5 bridge's reply to a page's call.
package com.jifen.bridge.base.apimodel;

public interface CompletionHandler {

    void complete(Object response);
}
