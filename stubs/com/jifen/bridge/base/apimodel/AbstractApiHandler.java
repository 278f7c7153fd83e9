// Small replacement for the H5 bridge's handler base: the bridge sets the calling container.
package com.jifen.bridge.base.apimodel;

public abstract class AbstractApiHandler {

    private HybridContext hybridContext;

    public HybridContext getHybridContext() {
        return hybridContext;
    }

    public void setHybridContext(HybridContext hybridContext) {
        this.hybridContext = hybridContext;
    }
}
