/*
 * Drives the personal settings screen under Robolectric against a local MockWebServer and checks
 * what it shows, what it reports and where each row leads. Before each test, setUp starts the
 * server and points the app at it; after each test, tearDown cancels HttpHelper requests for the
 * app and stops the server. open() must run before the text and click helpers, since they read the
 * screen field it sets. Reports are read back from log lines written under EventReporter's tag,
 * and started screens from the application's shadow.
 */
package com.fenlano.bumblebee.personal.setting;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlano.bumblebee.Await;
import com.fenlano.bumblebee.common.utils.EventReporter;
import com.fenlano.bumblebee.common.utils.http.HttpHelper;
import com.fenlano.bumblebee.main.MainActivity;
import com.fenlano.bumblebee.personal.AboutUsActivity;
import com.fenlano.bumblebee.personal.R;
import com.fenlano.bumblebee.personal.UserInfoSettingActivity;
import com.jifen.framework.core.utils.ClickUtil;
import com.jifen.open.biz.account.UserModel;
import com.jifen.open.biz.login.ui.LoginActivity;
import com.jifen.open.qbase.a.c;
import com.jifen.open.qbase.account.AccountManager;
import com.jifen.qu.open.QWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalSettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private ActivityController<PersonalSettingActivity> controller;
    private PersonalSettingActivity screen;

    @Before
    public void setUp() throws Exception {
        // Every request gets the same success body, whatever its path, so each server call the
        // screen makes sees code 0 and the contact value.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":0,\"data\":{\"contact_info\":\"QQ 10086\"}}");
            }
        });
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(InetAddress.getLoopbackAddress(), 0);
        // server.url("") ends with a slash, which replaceAll strips before the URL goes into the
        // bumblebee.api.base property.
        System.setProperty("bumblebee.api.base", server.url("").toString().replaceAll("/$", ""));
        // lastClickTime is static and outlives a single test, so a value left by an earlier test
        // could cause this test's first click to be dropped; zeroing it avoids that.
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
        // Each test starts from the UserModel with id 1001 and false as its third argument; tests
        // that need another model call c.a again.
        c.a(new UserModel("1001", "token", false));
    }

    @After
    public void tearDown() throws Exception {
        HttpHelper.cancelAll(app);
        server.shutdown();
    }

    private void open() {
        controller = Robolectric.buildActivity(PersonalSettingActivity.class).setup();
        screen = controller.get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // Each helper click comes one second after the previous one on the shadow clock;
        // backFinishesAndAFastSecondTapCountsOnce relies on a bare performClick, without this
        // step, being dropped as too fast.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    private static List<String> reports() {
        return ShadowLog.getLogsForTag(EventReporter.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private String nextScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Returns null when no activity has started since the last call, because
        // getNextStartedActivity consumes the intent it returns.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void showsTheAccountCacheVersionAndContactFromTheServer() {
        open();
        // The contact text appears only after the server reply, so the test waits for it before
        // reading the other fields.
        Await.until(() -> text(R.id.tv_contact_with_us).equals("联系我们：QQ 10086"));
        assertEquals("1001", text(R.id.tv_user_id));
        assertEquals("0B", text(R.id.tv_cache_size));
        assertEquals("1.0.0", text(R.id.tv_app_version));
        assertTrue(reports().contains("{\"page\":\"system_set\",\"event\":\"page_show\"}"));
    }

    @Test
    public void guestsAndLoggedOutUsersAreSentToLogin() {
        // A model with true as its third argument, and later UserModel.a, both lead to
        // LoginActivity being started and the settings screen finishing.
        c.a(new UserModel("1002", "token", true));
        open();
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(screen.isFinishing());

        c.a(UserModel.a);
        open();
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheCacheDir() throws Exception {
        File cached = new File(app.getCacheDir(), "cover.jpg");
        // 2048 bytes are shown as 2.0KB, that is 2048 / 1024 = 2.0.
        Files.write(cached.toPath(), new byte[2048]);
        open();
        assertEquals("2.0KB", text(R.id.tv_cache_size));
        click(R.id.ll_clear_cache);
        assertFalse(cached.exists());
        assertEquals("0B", text(R.id.tv_cache_size));
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyContactPutsItOnTheClipboard() {
        open();
        Await.until(() -> text(R.id.tv_contact_with_us).equals("联系我们：QQ 10086"));
        click(R.id.ll_contact_with_us);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QQ 10086", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制联系方式：QQ 10086", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheContactACopyClickIsOnlyReported() throws Exception {
        // Stopping the server before open makes the contact request fail, so the screen shows the
        // busy toast and never receives a contact to copy.
        server.shutdown();
        open();
        Await.until(() -> "服务器太忙，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.ll_contact_with_us);
        assertFalse(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        // The click is still reported as the latest event even though nothing was copied.
        assertEquals("{\"page\":\"system_set\",\"event\":\"set_contactus\",\"extendInfo\":{\"type\":\"set_personal_info\"}}",
                reports().get(reports().size() - 1));
    }

    @Test
    public void checkUpgradeAsksTheUpgradeServer() {
        open();
        click(R.id.ll_check_upgrade);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertTrue(reports().get(reports().size() - 1).contains("set_update"));
    }

    @Test
    public void logoutFinishesAndOpensTheRingTab() {
        open();
        click(R.id.btn_logout);
        assertFalse(AccountManager.isLoggedIn());
        assertTrue(screen.isFinishing());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Logout returns to MainActivity with the ring tab requested through the key_main_tab
        // extra.
        assertEquals("ring", intent.getStringExtra("key_main_tab"));
    }

    @Test
    public void aboutUsAndUserInfoOpenTheirScreens() {
        open();
        click(R.id.ll_about_us);
        // The started intent builds the screen it names, so the about page is checked with the
        // extras the settings screen put in.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("趣铃秀秀\nV1.0.0", shownText(about));

        click(R.id.ll_user_info);
        UserInfoSettingActivity info = Robolectric.buildActivity(UserInfoSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("ID: 1001", shownText(info));

        // After c.a is given UserModel.a, the same row leads to LoginActivity instead of the user
        // info screen.
        c.a(UserModel.a);
        click(R.id.ll_user_info);
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    /**
     * Expects the screen's content view to have a TextView as its first child; the cast fails
     * otherwise.
     */
    private static String shownText(Activity activity) {
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void agreementsOpenInTheWebContainer() {
        open();
        click(R.id.ll_user_deal);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(QWebViewActivity.EXTRA_URL).contains("/aLHy.html"));
        click(R.id.ll_secret_deal);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(QWebViewActivity.EXTRA_URL).contains("/aBz2.html"));
    }

    @Test
    public void backFinishesAndAFastSecondTapCountsOnce() {
        open();
        click(R.id.ll_about_us);
        // This tap comes right after the about-us click with no clock advance, so it is ignored
        // and the screen stays open; the next tap, spaced by click(), finishes it.
        screen.findViewById(R.id.iv_back).performClick();
        assertFalse(screen.isFinishing());
        click(R.id.iv_back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingReportsTheTimeSpentOnce() throws Exception {
        open();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Two stops with a start between them must still produce a single page_use_time report.
        controller.pause().stop().start().stop();
        List<String> useTime = reports().stream().filter(r -> r.contains("page_use_time")).collect(Collectors.toList());
        assertEquals(1, useTime.size());
        long duration = new JSONObject(useTime.get(0)).getLong("duration");
        // The clock was advanced by 3 seconds, so the duration in milliseconds must fall in
        // 3000..3499.
        assertTrue(duration >= 3000 && duration < 3500);
    }
}
