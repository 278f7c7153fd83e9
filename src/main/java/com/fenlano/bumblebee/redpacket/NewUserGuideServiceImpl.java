/*
 * Stores the guide's login-requested flag in the app preferences under KEY_LOGIN_REQUESTED, so the
 * flag outlives the process.
 */
package com.fenlano.bumblebee.redpacket;

import com.fenlano.bumblebee.common.utils.PreferenceUtil;

public class NewUserGuideServiceImpl implements NewUserGuideService {

    public static final String KEY_LOGIN_REQUESTED = "key_new_user_login_requested";

    @Override
    public void setLoginRequested(boolean requested) {
        PreferenceUtil.getInstance().putBoolean(KEY_LOGIN_REQUESTED, requested);
    }
}
