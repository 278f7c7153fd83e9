/*
 * Exposes native actions to H5 pages through methods marked as JavascriptApi on a bridge handler:
 * tab and screen navigation, login, event reporting, reward-ad video playback, medal bubbles,
 * network-usage queries and bottom-tab checks. Each method receives the page's arguments as an
 * Object that is cast to JSONObject, checks that a live Activity exists, and answers the page,
 * when it answers at all, through CompletionHandler.complete with an EntityUtil response whose
 * code is 0 for success and -1 for failure. UI work that starts from parsed data is posted to the
 * main thread through MainThreadUtil, after every value has been captured. Ad playback first tries
 * a reward video and falls back to an incite video on the same slot id. Success is reported only
 * after the video has finished and its ad has been closed.
 */
package com.fenlano.bumblebee.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.ui.front.InciteVideoListener;
import com.jifen.bridge.base.IH5Bridge;
import com.jifen.bridge.base.apimodel.AbstractApiHandler;
import com.jifen.bridge.base.apimodel.CompletionHandler;
import com.jifen.bridge.base.apimodel.EntityUtil;
import com.jifen.bridge.base.apimodel.HybridContext;
import com.jifen.bridge.base.apimodel.JavascriptApi;
import com.jifen.framework.core.service.ServiceManager;
import com.jifen.framework.core.utils.ClickUtil;
import com.jifen.framework.core.utils.MainThreadUtil;
import com.jifen.framework.router.Router;
import com.jifen.open.biz.account.UserModel;
import com.jifen.open.biz.login.ui.LoginUiHelper;
import com.jifen.open.common.base.BaseApplication;
import com.jifen.open.qbase.a.c;
import com.jifen.open.qbase.account.AccountManager;
import com.jifen.qkui.toast.ToastUtil;
import com.jifen.qukan.pop.DialogManager;
import com.jifen.qukan.lib.statistic.d;
import com.qtt.perfmonitor.trace.core.MethodBeat;
import com.fenlano.bumblebee.common.permission.PermissionUtils;
import com.fenlano.bumblebee.common.medal.BumblebeeMedalModel;
import com.fenlano.bumblebee.common.medal.MedalService;
import com.fenlano.bumblebee.common.network.NetWokUtils;
import com.fenlano.bumblebee.common.utils.AdLoader;
import com.fenlano.bumblebee.common.utils.ContextUtils;
import com.fenlano.bumblebee.common.utils.DeviceUtils;
import com.fenlano.bumblebee.common.utils.EventReporter;
import com.fenlano.bumblebee.common.utils.NavigationUtils;
import com.fenlano.bumblebee.common.utils.ReportParams;
import com.fenlano.bumblebee.common.widgets.LoadingDialog;
import com.fenlano.bumblebee.bottomtab.BottomTabManager;
import com.fenlano.bumblebee.video.timer.dialog.RewardDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method here brackets its body with MethodBeat.i and MethodBeat.o using one number per
 * method, and each early return repeats the o call before leaving, so any new exit path should do
 * the same.
 */
public class BumblebeeApi extends AbstractApiHandler {
    public static final String TAG;

    static {
        // The static initializer uses the same MethodBeat bracket as the methods, with its own
        // number.
        MethodBeat.i(3648);
        TAG = BumblebeeApi.class.getSimpleName();
        MethodBeat.o(3648);
    }

    public static final String H5_CLICK_PERSONAL_TAB = "clickPersonalTab";
    public static final String H5_CLICK_TASK_TAB = "clickTaskTab";

    @JavascriptApi
    public void toSetting(final Object object, final CompletionHandler completionHandler) {
        MethodBeat.i(3631);
        // Opens the settings route only for a logged-in user; otherwise the call does nothing and
        // the page gets no reply. The route is started from the application instance rather than
        // from an Activity.
        if (AccountManager.isLoggedIn()) {
            Router.build("personal/setting").go(BaseApplication.getInstance());
        }
        MethodBeat.o(3631);
    }

    @JavascriptApi
    public void jumpToRingFragment(Object object, CompletionHandler completionHandler) {
        MethodBeat.i(3632);
        // Uses the activity at the top of the task. A null or finishing activity ends the call
        // silently, because a route started from a dying activity would have no screen to land on.
        Activity activity = BaseApplication.getInstance().getTaskTop();
        if(activity == null || activity.isFinishing()){
            MethodBeat.o(3632);
            return;
        }
        Bundle bundle = new Bundle();
        // The main activity reads key_main_tab to pick which tab to show, here "ring".
        bundle.putString("key_main_tab", "ring");
        Router.build("qkan://app/main_activity")
                .with(bundle)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .go(activity);
        MethodBeat.o(3632);
    }

    @JavascriptApi
    public void jumpToVideoFragment(Object object, CompletionHandler completionHandler) {
        MethodBeat.i(3633);
        Activity activity = BaseApplication.getInstance().getTaskTop();
        if (activity == null || activity.isFinishing()) {
            MethodBeat.o(3633);
            return;
        }
        Bundle bundle = new Bundle();
        // Same route and flags as jumpToRingFragment; only the tab value differs, here "video".
        bundle.putString("key_main_tab", "video");
        Router.build("qkan://app/main_activity")
                .with(bundle)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .go(activity);
        MethodBeat.o(3633);
    }

    @JavascriptApi
    public void jumpToTaskCenterFragment(Object object, CompletionHandler completionHandler) {
        MethodBeat.i(3634);
        Activity activity = BaseApplication.getInstance().getTaskTop();
        if (activity == null || activity.isFinishing()) {
            MethodBeat.o(3634);
            return;
        }
        // Navigation to the task center is handed to NavigationUtils with the top activity; the
        // page receives no reply.
        NavigationUtils.toTaskCenter(activity);
        MethodBeat.o(3634);
    }

    @JavascriptApi
    public void jumpToPersonalHomeFragment(Object object, CompletionHandler completionHandler) {
        MethodBeat.i(3635);
        Activity activity = BaseApplication.getInstance().getTaskTop();
        if (activity == null || activity.isFinishing()) {
            MethodBeat.o(3635);
            return;
        }
        // Selects the main tab named "mine" through NavigationUtils instead of building the route
        // here.
        NavigationUtils.toMainTab(activity, "mine");
        MethodBeat.o(3635);
    }

    @JavascriptApi
    public void jumpToLogin(Object object, CompletionHandler completionHandler) {
        MethodBeat.i(3636);
        Activity activity = BaseApplication.getInstance().getTaskTop();
        if (activity == null || activity.isFinishing()) {
            MethodBeat.o(3636);
            return;
        }
        c.a(UserModel.a);
        // The login screen is launched from the top activity, so the activity check above has to
        // pass first.
        LoginUiHelper.toLogin(activity);
        MethodBeat.o(3636);
    }

    /**
     * Reports a statistics event sent from H5.
     */
    @JavascriptApi
    public void reportCallNative(Object object, CompletionHandler completionHandler) {
        MethodBeat.i(3637);
        // The call is dropped without a reply when no arguments came in or when the bridge lookup
        // returns null. The object must be a JSONObject, because the cast below is not guarded.
        if (object == null || com.jifen.bridge.a_2.b() == null) {
            MethodBeat.o(3637);
            return;
        }

        String page = null;
        String pageId = null;
        String module = null;
        String event = null;
        String element = null;
        String action = null;
        String referrer = null;
        String referrerId = null;
        String app = null;
        String topic = null;
        // Each field stays null when its key is missing, and the report is still sent with those
        // nulls. If a JSONException occurs partway through parsing, the values read so far are
        // kept and the report still goes out.
        String platform = "h5";

        Map<String, String> extendInfoMap = new HashMap<>();
        try {
            JSONObject jsonObject = (JSONObject) object;
            if (jsonObject.has("page")) {
                page = jsonObject.getString("page");
            }
            if (jsonObject.has("pageId")) {
                pageId = jsonObject.getString("pageId");
            }
            if (jsonObject.has("module")) {
                module = jsonObject.getString("module");
            }
            if (jsonObject.has("event")) {
                event = jsonObject.getString("event");
            }
            if (jsonObject.has("element")) {
                element = jsonObject.getString("element");
            }
            if (jsonObject.has("action")) {
                action = jsonObject.getString("action");
            }
            if (jsonObject.has("topic")) {
                topic = jsonObject.getString("topic");
            }
            if (jsonObject.has("app")) {
                app = jsonObject.getString("app");
            }
            if (jsonObject.has("reference")) {
                // The page's "reference" and "referenceId" keys feed the referrer fields of the
                // report.
                referrer = jsonObject.getString("reference");
            }
            if (jsonObject.has("referenceId")) {
                referrerId = jsonObject.getString("referenceId");
            }
            if (jsonObject.has("platform")) {
                platform = jsonObject.getString("platform");
            }
            // Events from this bridge are always reported as h5
            platform = "h5";
            if (jsonObject.has("extendInfo")) {
                JSONObject extendInfoJson = jsonObject.getJSONObject("extendInfo");
                // Every extendInfo value is stored as a string. Strings go in unchanged and other
                // values pass through String.valueOf, so a number 3 becomes "3" and a boolean true
                // becomes "true".
                Map<String, Object> stringObjectMap = d.a(extendInfoJson);
                for (Map.Entry<String, Object> entry : stringObjectMap.entrySet()) {
                    if (entry.getValue() instanceof String) {
                        extendInfoMap.put(entry.getKey(), (String) entry.getValue());
                    } else {
                        extendInfoMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The argument order here must match EventReporter.report: topic and app come before
        // referrer and referrerId, which is not the order in which the keys are parsed.
        EventReporter.report(page, pageId, module, event, element, action, topic, app, referrer, referrerId, platform, extendInfoMap);
        MethodBeat.o(3637);
    }

    @JavascriptApi
    public void showAdVideoDialogCallNative(Object object, CompletionHandler completionHandler) {
        MethodBeat.i(3638);
        // A second tap inside the fast-double-click window is dropped without any reply to the
        // page.
        if (ClickUtil.isFastDoubleClick()) {
            MethodBeat.o(3638);
            return;
        }
        // When ads are to be hidden, the page receives code -1 with {"hideAd":true}, so it can
        // tell this case apart from an ordinary failure that carries an empty body.
        if (ContextUtils.isHideHuaWeiAd()) {
            if (completionHandler != null) {
                completionHandler.complete(EntityUtil.getResp(-1, "{\"hideAd\":true}"));
            }
            MethodBeat.o(3638);
            return;
        }
        if (object == null) {
            MethodBeat.o(3638);
            return;
        }
        IH5Bridge ih5Bridge = com.jifen.bridge.a_2.b();
        if (ih5Bridge == null) {
            MethodBeat.o(3638);
            return;
        }
        HybridContext hybridContext = getHybridContext();
        // The activity comes from the hybrid context of the calling page rather than from the top
        // of the task, so the dialog opens over the page that asked for it.
        final Activity activity = hybridContext == null ? null : hybridContext.getActivity();
        if (activity == null || activity.isFinishing()) {
            MethodBeat.o(3638);
            return;
        }

        try {
            JSONObject jsonObject = (JSONObject) object;
            String rewardToast = jsonObject.has("rewardToast") ? jsonObject.getString("rewardToast") : null;
            // Missing amounts default to 0 and missing strings default to null. A key that is
            // present but has the wrong type throws JSONException, and then no dialog is shown.
            int rewardAmount = jsonObject.has("rewardAmount") ? jsonObject.getInt("rewardAmount") : 0;

            String dailyToast = jsonObject.has("dailyToast") ? jsonObject.getString("dailyToast") : null;
            String defaultPatchImg = jsonObject.has("defaultPatchImg") ? jsonObject.getString("defaultPatchImg") : null;
            String defaultPatchAdUrl = jsonObject.has("defaultPatchAdUrl") ? jsonObject.getString("defaultPatchAdUrl") : null;
            String paSlotId = jsonObject.has("paSlotId") ? jsonObject.getString("paSlotId") : null;
            String ipaSlotId = jsonObject.has("ipaSlotId") ? jsonObject.getString("ipaSlotId") : null;
            String videoSlotId = jsonObject.has("videoSlotId") ? jsonObject.getString("videoSlotId") : null;
            String videoToast = jsonObject.has("videoToast") ? jsonObject.getString("videoToast") : null;
            int videoRewardAmount = jsonObject.has("videoRewardAmount") ? jsonObject.getInt("videoRewardAmount") : 0;
            String adType = jsonObject.has("adType") ? jsonObject.getString("adType") : null;
            // adHasntRewarded defaults to true when the page leaves it out.
            boolean adHasntRewarded = jsonObject.has("adHasntRewarded") ? jsonObject.getBoolean("adHasntRewarded") : true;
            // The constructor arguments are positional, and video fields come first, then the
            // reward fields, the slot ids and the patch defaults. That order differs from the
            // order in which the keys are read above, so any change must follow the Params
            // constructor.
            final RewardDialog.Params params = new RewardDialog.Params(videoSlotId, videoToast, videoRewardAmount, rewardToast, rewardAmount, ipaSlotId, paSlotId, dailyToast, defaultPatchImg, defaultPatchAdUrl);
            // All values are parsed and captured before the runnable is handed to the main thread. The dialog
            // itself is created inside the runnable, not here.
            MainThreadUtil.post(() -> showRewardDialog(activity, adType, params, adHasntRewarded));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MethodBeat.o(3638);

    }

    /**
     * Builds and shows the reward dialog on whatever thread calls it; the bridge posts it to the
     * main thread. The source is always "task_center". The flag is recorded on the dialog in every
     * case, but applyAdHasntRewarded runs only when it is true.
     */
    final static void showRewardDialog(Activity activity, String adType, RewardDialog.Params params, boolean adHasntRewarded){
        MethodBeat.i(3647);
        RewardDialog rewardDialog = new RewardDialog(activity, adType);
        rewardDialog.setParams(params);
        rewardDialog.setSource("task_center");
        rewardDialog.setAdHasntRewarded(adHasntRewarded);
        if (adHasntRewarded) {
            rewardDialog.applyAdHasntRewarded();
        }
        // The dialog is shown through DialogManager with the activity rather than by calling show
        // on the dialog directly.
        DialogManager.showDialog(activity, rewardDialog);
        MethodBeat.o(3647);
    }

    @JavascriptApi
    public void playEaVideoCallNative(Object object, CompletionHandler completionHandler) {
        MethodBeat.i(3639);
        // Uses a 2000 ms double-click window passed in explicitly, rather than the default window
        // used by the other ad methods.
        if (ClickUtil.isFastDoubleClick(-1, 2000L)) {
            MethodBeat.o(3639);
            return;
        }
        if (ContextUtils.isHideHuaWeiAd()) {
            if (completionHandler != null) {
                completionHandler.complete(EntityUtil.getResp(-1, "{\"hideAd\":true}"));
            }
            MethodBeat.o(3639);
            return;
        }
        // The slot id starts empty, so a call without arguments, or without a "slotId" key, ends
        // at the emptiness check with a -1 reply.
        String slotId = "";
        if (object != null) {
            IH5Bridge ih5Bridge = com.jifen.bridge.a_2.b();
            HybridContext hybridContext = getHybridContext();
            final Activity activity = hybridContext == null ? null : hybridContext.getActivity();
            // If the hybrid context, its activity or the bridge is missing, the page is told -1 at
            // once. This path calls completionHandler without a null check, so a handler must be
            // supplied.
            if (hybridContext==null ||
                    activity == null || ih5Bridge == null || activity.isFinishing()) {
                completionHandler.complete(EntityUtil.getResp(-1, ""));
                MethodBeat.o(3639);
                return;
            }

            try {
                JSONObject jsonObject = (JSONObject) object;
                if (jsonObject.has("slotId")) {
                    slotId = jsonObject.getString("slotId");
                }
                if (jsonObject.has("page")) {
                    // The value of "page" is read and then discarded; only a type mismatch on it
                    // has any effect, because that would throw JSONException.
                    jsonObject.getString("page");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(slotId)) {
                completionHandler.complete(EntityUtil.getResp(-1, ""));
                MethodBeat.o(3639);
                return;
            }

            final LoadingDialog loadingDialog = new LoadingDialog(activity);
            // The loading dialog is shown only when DeviceUtils allows it. Both ad callbacks check
            // isShowing before dismissing, so they work whether or not it was ever shown.
            if (activity != null && !activity.isFinishing() && DeviceUtils.shouldShowLoading()) {
                DialogManager.showDialog(activity, loadingDialog);
            }
            // This is a final copy of slotId, because slotId is reassigned above and so cannot be
            // captured by the anonymous callback classes below.
            final String adSlotId = slotId;
            AdLoader.loadRewardVideo(slotId
                    , AdLoader.resolvePlatform(AdLoader.getAdPlatform())
                    , new AdLoader.Callback() {
                        @Override
                        public void onAdLoaded(IMultiAdObject object) {
                            MethodBeat.i(3624);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // A null ad object only dismisses the loading dialog. The page then
                            // gets no reply, because neither close nor error callbacks will
                            // follow.
                            if (object != null) {
                                object.showRewardVideo(activity);
                            }
                            MethodBeat.o(3624);
                        }

                        @Override
                        public void onAdFailed(String s) {
                            MethodBeat.i(3625);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // Fall back to the incite video
                            AdLoader.loadInciteVideo(adSlotId
                                    , AdLoader.getAdPlatform()
                                    , new InciteVideoListener() {
                                        // This flag is set when playback finishes and is read when
                                        // the ad closes, so that closing before the end sends
                                        // nothing.
                                        private boolean videoCompleted;

                                        @Override
                                        public void onADShow(Bundle bundle) {
                                        }

                                        @Override
                                        public void onADClick(Bundle bundle) {
                                        }

                                        @Override
                                        public void onADClose(Bundle bundle) {
                                            MethodBeat.i(3651);
                                            if (videoCompleted) {
                                                completionHandler.complete(EntityUtil.getResp(0, "{\"success\":true}"));
                                            }
                                            // Resetting after each close makes sure a later close
                                            // without a full view cannot repeat the success reply.
                                            videoCompleted = false;
                                            MethodBeat.o(3651);
                                        }

                                        @Override
                                        public void onVideoComplete(Bundle bundle) {
                                            videoCompleted = true;
                                        }

                                        @Override
                                        public void onVideoFail(Bundle bundle) {
                                            MethodBeat.i(3650);
                                            // A playback failure answers -1 right away, with no
                                            // close event needed.
                                            completionHandler.complete(EntityUtil.getResp(-1, ""));
                                            MethodBeat.o(3650);
                                        }

                                        @Override
                                        public void onReward(Bundle bundle) {
                                        }
                                    });
                            MethodBeat.o(3625);
                        }
                    }
                    , new AdRequestParam.ADRewardVideoListener() {
                        // This flag is set by onVideoComplete and checked in onAdClose. For
                        // example, a user who watches to the end and then closes gets a reply of 0
                        // with {"success":true}, while a user who closes halfway gets no reply at
                        // all.
                        private boolean rewardCompleted;

                        @Override
                        public void onAdShow(Bundle bundle) {
                        }

                        @Override
                        public void onAdClick(Bundle bundle) {
                        }

                        @Override
                        public void onAdClose(Bundle bundle) {
                            MethodBeat.i(3626);
                            if (rewardCompleted) {
                                completionHandler.complete(EntityUtil.getResp(0, "{\"success\":true}"));
                            }
                            rewardCompleted = false;
                            MethodBeat.o(3626);
                        }

                        @Override
                        public void onReward(Bundle bundle) {
                        }

                        @Override
                        public void onVideoComplete(Bundle bundle) {
                            rewardCompleted = true;
                        }

                        @Override
                        public void onVideoError(Bundle bundle) {
                            MethodBeat.i(3627);
                            // A video error replies -1 at once, while skips, clicks and rewards
                            // send nothing.
                            completionHandler.complete(EntityUtil.getResp(-1, ""));
                            MethodBeat.o(3627);
                        }

                        @Override
                        public void onSkippedVideo(Bundle bundle) {
                        }
                    });
        }
        MethodBeat.o(3639);
    }

    @JavascriptApi
    public void playDefaultAdVideo(Object object, CompletionHandler completionHandler) {
        MethodBeat.i(3640);
        // Uses the default double-click window, unlike playEaVideoCallNative.
        if (ClickUtil.isFastDoubleClick()) {
            MethodBeat.o(3640);
            return;
        }
        if (ContextUtils.isHideHuaWeiAd()) {
            if (completionHandler != null) {
                completionHandler.complete(EntityUtil.getResp(-1, "{\"hideAd\":true}"));
            }
            MethodBeat.o(3640);
            return;
        }
        String slotId = "";
        String adType = "";
        if (object != null) {
            IH5Bridge ih5Bridge = com.jifen.bridge.a_2.b();
            HybridContext hybridContext = getHybridContext();
            final Activity activity = hybridContext == null ? null : hybridContext.getActivity();
            if (hybridContext==null ||
                    activity == null || ih5Bridge == null || activity.isFinishing()) {
                completionHandler.complete(EntityUtil.getResp(-1, ""));
                MethodBeat.o(3640);
                return;
            }

            try {
                JSONObject jsonObject = (JSONObject) object;
                if (jsonObject.has("slotId")) {
                    slotId = jsonObject.getString("slotId");
                }
                // adType defaults to an empty string here, and it is required: an empty adType or
                // slotId ends the call with a -1 reply.
                adType = jsonObject.has("adType") ? jsonObject.getString("adType") : "";
                if (jsonObject.has("page")) {
                    // This reads the key "task_center" whenever "page" is present. If that key is
                    // absent, the JSONException is caught and slotId and adType keep the values
                    // already read.
                    jsonObject.getString("task_center");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(slotId) || TextUtils.isEmpty(adType)) {
                completionHandler.complete(EntityUtil.getResp(-1, ""));
                MethodBeat.o(3640);
                return;
            }

            // Goes straight to the incite video, with no reward-video attempt and no loading
            // dialog.
            AdLoader.loadInciteVideo(slotId
                    , AdLoader.getAdPlatform()
                    , new InciteVideoListener() {
                // This flag records whether playback reached the end. onADClose then replies
                // success only in that case and clears the flag for the next close.
                private boolean videoCompleted;

                @Override
                public void onADShow(Bundle bundle) {
                }

                @Override
                public void onADClick(Bundle bundle) {
                }

                @Override
                public void onADClose(Bundle bundle) {
                    MethodBeat.i(3630);

                    if (videoCompleted) {
                        completionHandler.complete(EntityUtil.getResp(0, "{\"success\":true}"));
                    }
                    videoCompleted = false;
                    MethodBeat.o(3630);
                }

                @Override
                public void onVideoComplete(Bundle bundle) {
                    videoCompleted = true;
                }

                @Override
                public void onVideoFail(Bundle bundle) {
                    MethodBeat.i(3629);
                    // Failure answers -1 immediately, independent of the close callback.
                    completionHandler.complete(EntityUtil.getResp(-1, ""));
                    MethodBeat.o(3629);
                }

                @Override
                public void onReward(Bundle bundle) {
                }
            });
        }
        MethodBeat.o(3640);
    }

    @JavascriptApi
    public void showMedalBubbleCallNative(Object object, CompletionHandler completionHandler) {
        MethodBeat.i(3641);
        if (object == null) {
            MethodBeat.o(3641);
            return;
        }
        String icon = null, toast = null;
        try {
            JSONObject jsonObject = (JSONObject) object;
            icon = jsonObject.has("icon") ? jsonObject.getString("icon") : null;
            toast = jsonObject.has("toast") ? jsonObject.getString("toast") : null;
            // Both icon and toast are required; if either is missing or empty, nothing is shown
            // and the page gets no reply.
            if (TextUtils.isEmpty(icon) || TextUtils.isEmpty(toast)) {
                MethodBeat.o(3641);
                return;
            }
            final BumblebeeMedalModel medalModel = new BumblebeeMedalModel();
            medalModel.setIcon(icon);
            medalModel.setToast(toast);
            // The model is filled in completely before the runnable is handed to the main thread.
            MainThreadUtil.post(() -> showMedal(medalModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MethodBeat.o(3641);
    }

    /**
     * Looks up MedalService through ServiceManager and hands it the model. It is reached from the
     * bridge through a main-thread post.
     */
    final static void showMedal(BumblebeeMedalModel model) {
        MethodBeat.i(3646);
        ServiceManager.getService(MedalService.class).showMedal(model);
        MethodBeat.o(3646);
    }


    @JavascriptApi
    public void queryNetUsageToday(Object object, CompletionHandler completionHandler) {
        MethodBeat.i(3642);
        Activity activity = BaseApplication.getInstance().getTaskTop();
        // A missing handler makes the call pointless, so it returns right away. A missing or
        // finishing activity is answered with -1 when a handler exists.
        if (activity == null || activity.isFinishing() || completionHandler == null) {
            if (completionHandler != null) {
                completionHandler.complete(EntityUtil.getResp(-1, ""));
            }
            MethodBeat.o(3642);
            return;
        }
        // Before API level M, permission is treated as granted without any check. On M or later,
        // it depends on the usage-stats permission.
        boolean auth = NetWokUtils.isApiMOrAbove() ? PermissionUtils.hasUsageStatsPermission(activity) : true;
        long useBytes = NetWokUtils.getTodayUsageBytes(activity);
        // All values are sent as strings. On a device before M, for example, the reply is isGrant
        // "true", isBeforeApiM "true" and useBytes set to the decimal text of the byte count.
        completionHandler.complete(EntityUtil.getResp(0, ReportParams.newBuilder()
                .put("isGrant", String.valueOf(auth))
                .put("isBeforeApiM", String.valueOf(!NetWokUtils.isApiMOrAbove()))
                .put("useBytes", String.valueOf(useBytes))
                .build()));
        MethodBeat.o(3642);
    }

    @JavascriptApi
    public void requestReadNetworkHistoryAccess(Object object, CompletionHandler completionHandler) {
        MethodBeat.i(3643);
        Activity activity = BaseApplication.getInstance().getTaskTop();
        if (activity == null || activity.isFinishing() || completionHandler == null) {
            if (completionHandler != null) {
                completionHandler.complete(EntityUtil.getResp(-1, ""));
            }
            MethodBeat.o(3643);
            return;
        }
        // Asks for usage-stats access only on M or later and only when it is missing, and shows a
        // toast prompting the user to grant it. The page gets no reply on this path, or when the
        // permission is already held.
        if (NetWokUtils.isApiMOrAbove() && !PermissionUtils.hasUsageStatsPermission(activity)) {
            PermissionUtils.requestUsageStatsPermission(activity);
            ToastUtil.show(activity, String.format("请先授予\"%s\"权限", "趣铃秀秀"));
        }

        MethodBeat.o(3643);
    }

    @JavascriptApi
    public void isHideHuaWeiAdCallNative(Object object, CompletionHandler completionHandler) {
        MethodBeat.i(3644);
        if (completionHandler == null) {
            MethodBeat.o(3644);
            return;
        }
        // Builds the JSON by string concatenation, giving {"isHide":true} or {"isHide":false}.
        completionHandler.complete(EntityUtil.getResp(0, "{\"isHide\":" + ContextUtils.isHideHuaWeiAd() + "}"));
        MethodBeat.o(3644);
    }

    @JavascriptApi
    public void isBottomTabExit(Object object, CompletionHandler completionHandler) {
        MethodBeat.i(3645);
        if (completionHandler == null || object == null) {
            MethodBeat.o(3645);
            return;
        }
        JSONObject params = (JSONObject) object;
        // optString returns an empty string for a missing key, and in that case the reply is exit
        // "false" without the tabs being read.
        String key = params.optString("key");
        boolean exit = false;
        if (!TextUtils.isEmpty(key)) {
            LinkedHashMap<String, String> tabs = BottomTabManager.getTabs();
            if (tabs != null && tabs.size() > 0) {
                // Only the keys of the tab map are matched. For example, with the tabs "video" and
                // "ring", the key "ring" gives exit "true" and the key "mine" gives exit "false";
                // a null or empty map also gives "false".
                exit = tabs.keySet().contains(key);
            }
        }
        completionHandler.complete(EntityUtil.getResp(0, ReportParams.newBuilder().put("exit", String.valueOf(exit)).build()));
        MethodBeat.o(3645);
    }

}
