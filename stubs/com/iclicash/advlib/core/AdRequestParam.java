// Stand-in for the ad SDK's request: slot, platform and the reward video's listener.
package com.iclicash.advlib.core;

import android.os.Bundle;

public class AdRequestParam {

    public static final int PLATFORM_CPC = 1;

    final String slotId;
    final ADRewardVideoListener rewardListener;

    public AdRequestParam(String slotId, int platform, ADRewardVideoListener rewardListener) {
        this.slotId = slotId;
        this.rewardListener = rewardListener;
    }

    public interface ADLoadListener {
        void onAdLoaded(IMultiAdObject object);

        void onAdFailed(String message);
    }

    public interface ADRewardVideoListener {
        void onAdShow(Bundle bundle);

        void onAdClick(Bundle bundle);

        void onAdClose(Bundle bundle);

        void onReward(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onVideoError(Bundle bundle);

        void onSkippedVideo(Bundle bundle);
    }
}
