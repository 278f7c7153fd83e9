package com.fenlano.bumblebee.common.utils;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.AdSdk;
import com.iclicash.advlib.ui.front.InciteVideoListener;
import com.jifen.open.common.base.BaseApplication;

/**
 * Loads video ads through the ad SDK.
 */
public class AdLoader {

    public interface Callback extends AdRequestParam.ADLoadListener {
    }

    /** The ad platform the app asks for ads. */
    public static int getAdPlatform() {
        return AdRequestParam.PLATFORM_CPC;
    }

    /** The platform a reward video is loaded from: the SDK serves reward videos on CPC only. */
    public static int resolvePlatform(int platform) {
        return platform == AdRequestParam.PLATFORM_CPC ? platform : AdRequestParam.PLATFORM_CPC;
    }

    public static void loadRewardVideo(String slotId, int platform, Callback callback,
                                       AdRequestParam.ADRewardVideoListener listener) {
        AdSdk.loadRewardVideo(BaseApplication.getInstance(), new AdRequestParam(slotId, platform, listener), callback);
    }

    public static void loadInciteVideo(String slotId, int platform, InciteVideoListener listener) {
        AdSdk.loadInciteVideo(BaseApplication.getInstance(), slotId, platform, listener);
    }
}
