package com.fenlano.bumblebee.common.utils.http;

import com.jifen.platform.log.PlatformLog;

/**
 * A request about to go out; its start is logged.
 */
public class PendingRequest {

    private final String description;

    PendingRequest(String description) {
        this.description = description;
    }

    public void start() {
        PlatformLog.debug("HttpHelper", "start " + description);
    }
}
