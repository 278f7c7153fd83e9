/*
 * Starts the app. It first hands the application to CallNotifier, then listens for call-state
 * changes to show or clear the call notification. It then registers the medal and new-user guide
 * services under their interfaces, passes a BumblebeeApi to a_2.b(), and fills the API registry.
 * HTTP setup runs last.
 */
package com.fenlano.bumblebee;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jifen.bridge.a_2;
import com.jifen.framework.core.service.ServiceManager;
import com.jifen.framework.http.api.ApiInfo;
import com.jifen.framework.http.api.ApiRegistry;
import com.jifen.open.common.base.BaseApplication;
import com.fenlano.bumblebee.common.BumblebeeApi;
import com.fenlano.bumblebee.common.medal.MedalService;
import com.fenlano.bumblebee.common.medal.MedalServiceImpl;
import com.fenlano.bumblebee.common.utils.http.HttpHelper;
import com.fenlano.bumblebee.personal.setting.PersonalSettingModel;
import com.fenlano.bumblebee.redpacket.NewUserGuideService;
import com.fenlano.bumblebee.redpacket.NewUserGuideServiceImpl;
import com.fenlano.bumblebee.ring.notification.CallNotifier;

/**
 * The app's start: sets up what its screens and services expect to be ready.
 */
public class BumblebeeApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the listener is registered, so the notifier already has its context when the
        // first call-state callback runs.
        CallNotifier.getInstance().setContext(this);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String number) {
                // Ringing shows the incoming-call notice with the caller's number. Off-hook (a
                // call in progress) shows the app notification. Idle, and any other state, cancels
                // the notification.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    CallNotifier.getInstance().showIncomingCall("来电", number);
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    CallNotifier.getInstance().showAppNotification();
                } else {
                    CallNotifier.getInstance().cancelNotification();
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
        // Services are keyed by interface class, so a lookup of MedalService.class or
        // NewUserGuideService.class gets these instances.
        ServiceManager.registerService(MedalService.class, new MedalServiceImpl());
        ServiceManager.registerService(NewUserGuideService.class, new NewUserGuideServiceImpl());
        a_2.b().registerApiHandler(new BumblebeeApi());
        registerApis();
        HttpHelper.initialize(this);
    }

    /** The app's API entries; their paths go under the API's base URL. */
    private static void registerApis() {
        // Each entry maps a request code to a path. A request for code 10001, for example, is sent
        // to the strictLogin path.
        ApiRegistry.register(10001, new ApiInfo("/member/strictLogin"));
        ApiRegistry.register(90000, new ApiInfo("/member/loginV2"));
        ApiRegistry.register(900225, new ApiInfo("/content/getListV2"));
        ApiRegistry.register(900247, new ApiInfo("/content/readV2"));
        // Code 200101 is the only entry here with its own parse: the reply text becomes a
        // PersonalSettingModel, or null when it has no "data" object.
        ApiRegistry.register(PersonalSettingModel.REQUEST_CODE, new ApiInfo("/member/getSettingInfo") {
            @Override
            public Object parse(String json) throws Exception {
                return PersonalSettingModel.fromJson(json);
            }
        });
    }
}
