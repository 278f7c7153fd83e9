// Stand-in for the statistics SDK's distinct id: one random id for the process.
package com.jifen.qukan.stat;

import java.util.UUID;

public class DistinctIdProvider {

    private static final String DISTINCT_ID = UUID.randomUUID().toString();

    public static String getDistinctId() {
        return DISTINCT_ID;
    }
}
