// Stand-in for the ad SDK: a load fails without a network connection; otherwise the ad plays
// through at once (show, complete, reward, close).
package com.iclicash.advlib.core;

import android.content.Context;
import android.os.Bundle;

import com.iclicash.advlib.ui.front.InciteVideoListener;
import com.jifen.framework.core.utils.NetworkUtil;

public class AdSdk {

    public static void loadRewardVideo(Context context, AdRequestParam param, AdRequestParam.ADLoadListener listener) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            listener.onAdFailed("no network");
            return;
        }
        listener.onAdLoaded(activity -> {
            Bundle bundle = new Bundle();
            bundle.putString("slotId", param.slotId);
            param.rewardListener.onAdShow(bundle);
            param.rewardListener.onVideoComplete(bundle);
            param.rewardListener.onReward(bundle);
            param.rewardListener.onAdClose(bundle);
        });
    }

    public static void loadInciteVideo(Context context, String slotId, int platform, InciteVideoListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("slotId", slotId);
        if (!NetworkUtil.isNetworkConnected(context)) {
            listener.onVideoFail(bundle);
            return;
        }
        listener.onADShow(bundle);
        listener.onVideoComplete(bundle);
        listener.onReward(bundle);
        listener.onADClose(bundle);
    }
}
