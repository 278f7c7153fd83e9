/*
 * Network helpers: an API-level check for M (23) or above, and today's device-wide traffic read
 * from NetworkStatsManager, which exists from M on. Reading the statistics needs the usage access
 * that PermissionUtils checks and requests.
 */
package com.fenlano.bumblebee.common.network;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import java.util.Calendar;

public class NetWokUtils {

    public static boolean isApiMOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Bytes the device sent and received today over mobile and Wi-Fi; 0 when they can't be read. */
    public static long getTodayUsageBytes(Context context) {
        NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        if (manager == null) {
            return 0;
        }
        // The window starts at local midnight, so at 14:30 it covers 00:00 to 14:30.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long bytes = 0;
        try {
            // Each network type's received plus sent bytes are added to one total.
            for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
                NetworkStats.Bucket bucket = manager.querySummaryForDevice(type, null, today.getTimeInMillis(), System.currentTimeMillis());
                bytes += bucket.getRxBytes() + bucket.getTxBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
