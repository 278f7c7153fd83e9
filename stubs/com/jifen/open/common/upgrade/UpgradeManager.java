// Stand-in for the upgrade server: there is never a newer version.
package com.jifen.open.common.upgrade;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class UpgradeManager {

    private static final UpgradeManager INSTANCE = new UpgradeManager();

    public static UpgradeManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Answers "no newer version" (as a toast when showToast), then calls onFinished. */
    public void checkUpgrade(Activity activity, boolean showToast, boolean force, UpgradeCallback callback) {
        if (showToast) {
            Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
        callback.onFinished();
    }
}
