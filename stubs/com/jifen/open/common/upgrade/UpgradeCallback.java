// Stand-in for the upgrade service's callback.
package com.jifen.open.common.upgrade;

public interface UpgradeCallback {

    void onFinished();
}
