/*
 * Robolectric tests of the native bridge the task page calls. Each test opens MainActivity, starts
 * QWebViewActivity over it and calls bridge methods by name through the web view's "QBridge"
 * JavaScript interface, the way the page's script does. Results are checked through started
 * activities, shown dialogs and toasts, the newest line logged under EventReporter.TAG, and the
 * JSON reply parsed from the last script the web view evaluated. Tests advance the system clock
 * between repeated calls to one method, because a call repeated at once gets no reply.
 */
package com.fenlano.bumblebee.common;

import android.app.Application;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenlano.bumblebee.common.utils.EventReporter;
import com.fenlano.bumblebee.main.MainActivity;
import com.fenlano.bumblebee.personal.setting.PersonalSettingActivity;
import com.fenlano.bumblebee.video.timer.dialog.RewardDialog;
import com.jifen.bridge.a_2;
import com.jifen.framework.core.utils.ClickUtil;
import com.jifen.open.biz.account.UserModel;
import com.jifen.open.biz.login.ui.LoginActivity;
import com.jifen.open.qbase.a.c;
import com.jifen.open.qbase.account.AccountManager;
import com.jifen.qu.open.QWebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BumblebeeApiTest.ShadowNetworkStatsManager.class)
public class BumblebeeApiTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private QWebViewActivity page;
    private WebView webView;
    private int calls;

    /**
     * Replaces the device summary query so every network type reports 1000 received and 24 sent
     * bytes, 1024 in all. The usage test expects 2048, which is twice that.
     */
    @Implements(NetworkStatsManager.class)
    public static class ShadowNetworkStatsManager {
        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int networkType, String subscriberId, long startTime, long endTime) {
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            ReflectionHelpers.setField(bucket, "mRxBytes", 1000L);
            ReflectionHelpers.setField(bucket, "mTxBytes", 24L);
            return bucket;
        }
    }

    @Before
    public void setUp() {
        // Resets the static last-click time to zero, so a value left by an earlier test in the
        // same process doesn't affect this one.
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        QWebViewActivity.start(main.get(), "https://h5.example/task");
        // Builds the web page activity from the intent that QWebViewActivity.start queued, so the
        // page runs on top of the main activity.
        page = Robolectric.buildActivity(QWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The web view is the first child of the page's content view.
        webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls name(argument) as the page's JavaScript does; the reply, or null when there is none. */
    private JSONObject call(String name, String argument) throws Exception {
        // A fresh callback id for each call lets the reply be matched to this call rather than to
        // an earlier one.
        String id = "cb" + (++calls);
        Object js = shadowOf(webView).getJavascriptInterface("QBridge");
        Method method = js.getClass().getMethod("call", String.class, String.class, String.class);
        method.setAccessible(true);
        method.invoke(js, name, argument, id);
        // Idling the main looper runs work the bridge posted, so any reply script has been
        // evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // A reply looks like QBridge.onComplete("cb3",{"code":0}); cutting off the prefix and the
        // final ")" leaves {"code":0}. When the last script is missing or belongs to another id,
        // the call counts as unanswered and null is returned.
        String prefix = "QBridge.onComplete(\"" + id + "\",";
        return script == null || !script.startsWith(prefix) ? null
                : new JSONObject(script.substring(prefix.length(), script.length() - 1));
    }

    /** Calls name(argument) through the bridge with no page attached; the reply code. */
    private static int callWithoutPage(String name, String argument) throws Exception {
        // The reply is read straight after callApi returns, so this works only if the response
        // lambda runs during callApi. The null first argument stands for the absent page.
        String[] reply = new String[1];
        a_2.b().callApi(null, name, new JSONObject(argument), response -> reply[0] = response.toString());
        return new JSONObject(reply[0]).getInt("code");
    }

    /**
     * Finishing both activities lets tests check how methods behave once no screen is left.
     */
    private void closeAllScreens() {
        page.finish();
        main.get().finish();
    }

    /**
     * Parses the newest entry logged under the reporter's tag as JSON; it throws if nothing was
     * logged.
     */
    private static JSONObject lastReport() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(EventReporter.TAG);
        return new JSONObject(logs.get(logs.size() - 1).msg);
    }

    @Test
    public void jumpCallsBringTheMainActivityUpOnTheirTab() throws Exception {
        String[][] jumps = {{"jumpToVideoFragment", "video"}, {"jumpToTaskCenterFragment", "task"},
                {"jumpToPersonalHomeFragment", "mine"}, {"jumpToRingFragment", "ring"}};
        // Each jump must start MainActivity with exactly SINGLE_TOP and CLEAR_TOP. Delivering that
        // intent to the running activity must select the tab view tagged with the paired name.
        for (String[] jump : jumps) {
            call(jump[0], "{}");
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
            main.newIntent(intent);
            assertTrue(jump[1], main.get().getWindow().getDecorView().findViewWithTag(jump[1]).isSelected());
        }
        // Once both screens are finished, a jump starts nothing.
        closeAllScreens();
        call("jumpToVideoFragment", "{}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void toSettingOpensTheSettingsScreenForALoggedInUser() throws Exception {
        // Before any UserModel is passed to c.a, the call starts no activity.
        call("toSetting", "{}");
        assertNull(shadowOf(app).getNextStartedActivity());
        c.a(new UserModel("1001", "token", false));
        call("toSetting", "{}");
        assertEquals(PersonalSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jumpToLoginOpensTheLoginScreen() throws Exception {
        // This model is built with true as its third argument, where the settings test used false.
        // After the call the account manager reports no login.
        c.a(new UserModel("1001", "token", true));
        call("jumpToLogin", "{}");
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void reportCallNativeReportsEveryFieldAsH5() throws Exception {
        call("reportCallNative", "{\"page\":\"task\",\"pageId\":\"7\",\"module\":\"sign\",\"event\":\"click\",\"element\":\"btn\","
                + "\"action\":\"tap\",\"topic\":\"t\",\"app\":\"qring\",\"reference\":\"home\",\"referenceId\":\"1\","
                + "\"platform\":\"web\",\"extendInfo\":{\"n\":3,\"b\":true,\"s\":\"x\"}}");
        JSONObject report = lastReport();
        // Every field is copied as given except platform, which becomes "h5". Putting null removes
        // extendInfo, so the rest can be compared as one string.
        assertEquals("{\"page\":\"task\",\"pageId\":\"7\",\"module\":\"sign\",\"event\":\"click\",\"element\":\"btn\","
                + "\"action\":\"tap\",\"topic\":\"t\",\"app\":\"qring\",\"reference\":\"home\",\"referenceId\":\"1\",\"platform\":\"h5\"}",
                new JSONObject(report.toString()).put("extendInfo", null).toString());
        JSONObject extendInfo = report.getJSONObject("extendInfo");
        // Values inside extendInfo arrive as strings: the number 3 becomes "3" and true becomes
        // "true".
        assertEquals("3", extendInfo.get("n"));
        assertEquals("true", extendInfo.get("b"));
        assertEquals("x", extendInfo.get("s"));

        // A non-object extendInfo, here 5, gives an empty object, and the missing fields don't
        // stop the report.
        call("reportCallNative", "{\"page\":\"task\",\"topic\":\"t\",\"extendInfo\":5}");
        report = lastReport();
        assertEquals("t", report.getString("topic"));
        assertEquals(0, report.getJSONObject("extendInfo").length());
    }

    @Test
    public void showAdVideoDialogOpensTheRewardDialogUnlessAdsAreHidden() throws Exception {
        call("showAdVideoDialogCallNative", "{\"rewardToast\":\"签到成功\",\"rewardAmount\":10,\"dailyToast\":\"明天再来\","
                + "\"videoToast\":\"看视频\",\"videoRewardAmount\":30,\"videoSlotId\":\"8\",\"adType\":\"reward\"}");
        RewardDialog dialog = (RewardDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page, dialog.getOwnerActivity());
        // The dialog's root layout is the first child of its content view, and index 3 in it is
        // the video button.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("签到成功 +10", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("明天再来", ((TextView) content.getChildAt(1)).getText().toString());
        assertEquals("看视频 +30", ((TextView) content.getChildAt(3)).getText().toString());
        assertTrue(content.getChildAt(3).isShown());
        // Showing the dialog reports a page value of "task_center".
        assertEquals("task_center", lastReport().getString("page"));

        ShadowDialog.reset();
        // Five seconds on the clock keep the second call from being dropped as a repeat. With a
        // HUAWEI manufacturer the call is refused with hideAd true, and no dialog is shown.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        ShadowBuild.setManufacturer("HUAWEI");
        JSONObject reply = call("showAdVideoDialogCallNative", "{\"rewardAmount\":10}");
        assertEquals(-1, reply.getInt("code"));
        assertTrue(reply.getJSONObject("data").getBoolean("hideAd"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void playEaVideoRepliesAfterTheVideoFallsBackToInciteAndDropsRepeats() throws Exception {
        // The first call is answered with success; the same call made at once gets no reply.
        assertEquals("{\"code\":0,\"data\":{\"success\":true}}", call("playEaVideoCallNative", "{\"slotId\":\"8\"}").toString());
        assertNull(call("playEaVideoCallNative", "{\"slotId\":\"8\"}"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Without a slotId the call fails with -1. It also fails with -1 when there is no active
        // network and when no page is attached.
        assertEquals(-1, call("playEaVideoCallNative", "{}").getInt("code"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(-1, call("playEaVideoCallNative", "{\"slotId\":\"8\"}").getInt("code"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        assertEquals(-1, callWithoutPage("playEaVideoCallNative", "{\"slotId\":\"8\"}"));
    }

    @Test
    public void playDefaultAdVideoNeedsSlotAndType() throws Exception {
        // Both slotId and adType are required, and one second between calls is enough for each
        // call to be answered.
        assertEquals("{\"code\":0,\"data\":{\"success\":true}}",
                call("playDefaultAdVideo", "{\"slotId\":\"8\",\"adType\":\"incite\"}").toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertEquals(-1, call("playDefaultAdVideo", "{\"slotId\":\"8\"}").getInt("code"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertEquals(-1, call("playDefaultAdVideo", "{\"adType\":\"incite\"}").getInt("code"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertEquals(-1, callWithoutPage("playDefaultAdVideo", "{\"slotId\":\"8\",\"adType\":\"incite\"}"));
    }

    @Test
    public void showMedalBubbleShowsIconAndTextWhenBothAreGiven() throws Exception {
        // A toast text alone shows nothing. With an icon as well, a bubble toast holds a
        // NetworkImageView followed by the text.
        call("showMedalBubbleCallNative", "{\"toast\":\"连续签到7天\"}");
        assertNull(ShadowToast.getLatestToast());
        call("showMedalBubbleCallNative", "{\"icon\":\"http://localhost:9/medal.png\",\"toast\":\"连续签到7天\"}");
        ViewGroup bubble = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals("NetworkImageView", bubble.getChildAt(0).getClass().getSimpleName());
        assertEquals("连续签到7天", ((TextView) bubble.getChildAt(1)).getText().toString());
    }

    @Test
    public void queryNetUsageTodayRepliesTodaysBytes() throws Exception {
        // Installs a real NetworkStatsManager so its summary query reaches the shadow above;
        // useBytes is the total, given as a string.
        shadowOf(app).setSystemService(Context.NETWORK_STATS_SERVICE, new NetworkStatsManager(app, null));
        assertEquals("{\"code\":0,\"data\":{\"isGrant\":\"true\",\"isBeforeApiM\":\"false\",\"useBytes\":\"2048\"}}",
                call("queryNetUsageToday", "{}").toString());
        // With no screen left, the query fails with -1.
        closeAllScreens();
        assertEquals(-1, call("queryNetUsageToday", "{}").getInt("code"));
    }

    @Test
    public void requestReadNetworkHistoryAccessOpensUsageAccessSettings() throws Exception {
        // Without usage access, the call gives no reply, opens the usage-access settings screen
        // and shows a toast. With access granted it opens nothing.
        allowUsageStats(AppOpsManager.MODE_ERRORED);
        assertNull(call("requestReadNetworkHistoryAccess", "{}"));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("请先授予\"趣铃秀秀\"权限", ShadowToast.getTextOfLatestToast());

        allowUsageStats(AppOpsManager.MODE_ALLOWED);
        call("requestReadNetworkHistoryAccess", "{}");
        assertNull(shadowOf(app).getNextStartedActivity());

        closeAllScreens();
        assertEquals(-1, call("requestReadNetworkHistoryAccess", "{}").getInt("code"));
    }

    /**
     * Sets the usage-stats app-op mode for this app's uid and package, which is how these tests
     * grant or deny usage access.
     */
    private void allowUsageStats(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void isHideHuaWeiAdFollowsTheDevice() throws Exception {
        // The default manufacturer gives isHide false and "Huawei" gives true; the dialog test
        // gets hideAd with the upper-case "HUAWEI".
        assertEquals("{\"isHide\":false}", call("isHideHuaWeiAdCallNative", "{}").getJSONObject("data").toString());
        ShadowBuild.setManufacturer("Huawei");
        assertEquals("{\"isHide\":true}", call("isHideHuaWeiAdCallNative", "{}").getJSONObject("data").toString());
    }

    @Test
    public void isBottomTabExitAnswersForTheMainTabs() throws Exception {
        // Answers come back as the strings "true" and "false"; an unknown key or no key gives
        // "false".
        assertEquals("true", call("isBottomTabExit", "{\"key\":\"video\"}").getJSONObject("data").getString("exit"));
        assertEquals("false", call("isBottomTabExit", "{\"key\":\"shop\"}").getJSONObject("data").getString("exit"));
        assertEquals("false", call("isBottomTabExit", "{}").getJSONObject("data").getString("exit"));
    }
}
