package com.fenlano.bumblebee;

import com.jifen.open.common.base.BaseApplication;
import com.fenlano.bumblebee.ring.notification.CallNotifier;

/**
 * The app's start: sets up what its screens and services expect to be ready.
 */
public class BumblebeeApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        CallNotifier.getInstance().setContext(this);
    }
}
