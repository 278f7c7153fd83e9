// Stand-in for the ad SDK's loaded ad.
package com.iclicash.advlib.core;

import android.app.Activity;

public interface IMultiAdObject {

    void showRewardVideo(Activity activity);
}
