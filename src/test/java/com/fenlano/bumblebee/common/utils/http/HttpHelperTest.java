/*
 * Robolectric tests of HttpHelper against a MockWebServer on the loopback address, whose URL
 * reaches the helper through the "bumblebee.api.base" system property. Each test starts requests
 * or downloads, waits with Await.until while the main looper is pumped, then checks what the
 * server received and what the callback recorded. The callback classes keep their results in
 * volatile fields because they may be written off the test thread while it polls them. Several
 * tests show that one request code, or one download URL, runs only once at a time until it is
 * answered or cancelled.
 */
package com.fenlano.bumblebee.common.utils.http;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;

import com.fenlano.bumblebee.Await;
import com.fenlano.bumblebee.R;
import com.fenlano.bumblebee.common.utils.PreferenceUtil;
import com.fenlano.bumblebee.main.MainActivity;
import com.fenlano.bumblebee.common.widgets.LoadingDialog;
import com.fenlano.bumblebee.ring.ui.PhoneCallActivity;
import com.fenlano.bumblebee.personal.setting.PersonalSettingModel;
import com.jifen.framework.core.utils.NameValueUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    private static final String CONTACT = "{\"code\":0,\"data\":{\"contact_info\":\"QQ 10086\"}}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("bumblebee.api.base", server.url("").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        // Cancelling everything frees request codes and URLs still held by a test's unfinished
        // requests. Clearing the timeout property restores the default for the next test.
        HttpHelper.cancelAll(app);
        System.clearProperty("bumblebee.http.timeout");
        server.shutdown();
    }

    static class Reply implements HttpHelper.ResponseCallback {
        /**
         * onResponse2 writes done last, so once a poll sees it true, the other fields hold this
         * answer's values.
         */
        volatile boolean done, success, onMain;
        volatile int code;
        volatile Object obj;

        @Override
        public void onResponse2(boolean success, int code, int requestCode, String message, Object obj) {
            this.success = success;
            this.code = code;
            this.obj = obj;
            // Records whether the answer came on the main looper; the tests check this both ways.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    /**
     * Adds only the SilentCallback marker, which suppresses the failure toast.
     */
    static class SilentReply extends Reply implements HttpHelper.SilentCallback {
    }

    static class Download implements HttpHelper.DownloadCallback {
        volatile boolean done, success;
        volatile int code;
        volatile File file;
        /**
         * Set by the progress lambda the test passes, not by onDownloaded.
         */
        volatile float progress;

        @Override
        public void onDownloaded(boolean success, int code, String url, File file) {
            this.success = success;
            this.code = code;
            this.file = file;
            done = true;
        }
    }

    @Test
    public void getCarriesCommonParamsAndAnswersOnTheMainThreadOncePerCode() throws Exception {
        // The 300 ms header delay keeps the first request running, so the second call with the
        // same code is refused with false.
        server.enqueue(new MockResponse().setBody(CONTACT).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        Reply reply = new Reply();
        HttpHelper.getRequest(app, PersonalSettingModel.REQUEST_CODE, NameValueUtils.create().add("page", "2").build(),
                null, reply, false, null, true, "/v2");
        assertFalse(HttpHelper.tryGetRequest(app, PersonalSettingModel.REQUEST_CODE, null, new Reply()));
        Await.until(() -> reply.done);

        RecordedRequest request = server.takeRequest();
        HttpUrl url = request.getRequestUrl();
        // The "/v2" argument is appended to the code's path.
        assertEquals("/member/getSettingInfo/v2", url.encodedPath());
        assertEquals("2", url.queryParameter("page"));
        // Every listed common parameter, including sign, must appear in the query. app_id is fixed
        // at 59, and the tk value is also sent as the X-Tk header.
        for (String name : new String[]{"tk", "tuid", "guid", "env", "distinct_id", "device_code", "app_version", "app_name", "app_id", "sign"}) {
            assertTrue(name, url.queryParameterNames().contains(name));
        }
        assertEquals("59", url.queryParameter("app_id"));
        assertEquals(url.queryParameter("tk"), request.getHeader("X-Tk"));
        assertTrue(reply.success && reply.onMain);
        assertEquals("QQ 10086", ((PersonalSettingModel) reply.obj).getContactInfo());

        server.enqueue(new MockResponse().setBody(CONTACT));
        Reply again = new Reply();
        // enqueueGetRequest accepts the call and answers off the main thread, unlike getRequest.
        assertTrue(HttpHelper.enqueueGetRequest(app, PersonalSettingModel.REQUEST_CODE, null, again, false, null));
        Await.until(() -> again.done);
        assertFalse(again.onMain);
    }

    @Test
    public void encryptedCodesSendEverythingAsOneQdataValue() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        Reply reply = new Reply();
        // Code 10001 sends its parameters, together with the common ones, as a single Base64 JSON
        // value named qdata, which is the only query parameter.
        HttpHelper.getRequest(app, 10001, NameValueUtils.create().add("phone", "13800000000").build(), reply);
        Await.until(() -> reply.done);

        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals(1, url.querySize());
        JSONObject qdata = new JSONObject(new String(Base64.decode(url.queryParameter("qdata"), Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals("13800000000", qdata.getString("phone"));
        assertEquals("qring_prod", qdata.getString("env"));
        assertTrue(qdata.has("os") && qdata.has("tk"));
        // decrypt_rand is "bumblebee_qring" followed by three digits.
        assertTrue(qdata.getString("decrypt_rand").matches("bumblebee_qring\\d{3}"));
    }

    @Test
    public void unreachableServerGivesMinusOneAndTheToastButNotForSilentCallbacks() throws Exception {
        // With the server down, the callback gets -1 and a failure toast appears; a SilentReply
        // also gets -1 but no toast.
        server.shutdown();
        Reply reply = new Reply();
        HttpHelper.getRequest(app, PersonalSettingModel.REQUEST_CODE, null, reply);
        Await.until(() -> reply.done);
        assertEquals(-1, reply.code);
        assertFalse(reply.success);
        assertEquals("服务器太忙，请稍后重试", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        SilentReply silent = new SilentReply();
        HttpHelper.getRequest(app, PersonalSettingModel.REQUEST_CODE, null, silent);
        Await.until(() -> silent.done);
        assertEquals(-1, silent.code);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readTimeoutGivesMinus10086AndABodyCodeReachesTheCallback() {
        // A 200 ms read timeout against a body delayed by two seconds gives the code -10086.
        System.setProperty("bumblebee.http.timeout", "200");
        server.enqueue(new MockResponse().setBody(CONTACT).setBodyDelay(2, TimeUnit.SECONDS));
        Reply late = new Reply();
        HttpHelper.getRequest(app, PersonalSettingModel.REQUEST_CODE, null, late);
        Await.until(() -> late.done);
        assertEquals(-10086, late.code);

        System.clearProperty("bumblebee.http.timeout");
        // A non-zero code in the body reaches the callback as its code with success false, here
        // 401.
        server.enqueue(new MockResponse().setBody("{\"code\":401,\"message\":\"expired\"}"));
        Reply refused = new Reply();
        HttpHelper.getRequest(app, PersonalSettingModel.REQUEST_CODE, null, refused);
        Await.until(() -> refused.done);
        assertEquals(401, refused.code);
        assertFalse(refused.success);
    }

    @Test
    public void postSendsTheFormAndFetchWithToastShowsLoadingUntilTheAnswer() throws Exception {
        PhoneCallActivity activity = Robolectric.buildActivity(PhoneCallActivity.class).setup().get();
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        Reply reply = new Reply();
        // Code 90000 with loading on shows a LoadingDialog at once and dismisses it when the
        // answer comes; its form body is sent as qdata.
        HttpHelper.fetchWithToast(activity, 90000, NameValueUtils.create().add("nickname", "bee").build(), reply, true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        Await.until(() -> reply.done);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("qdata="));

        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        Reply plain = new Reply();
        // fetch posts the parameters as a form, so nickname=bee is in the body.
        HttpHelper.fetch(app, PersonalSettingModel.REQUEST_CODE, NameValueUtils.create().add("nickname", "bee").build(), plain);
        Await.until(() -> plain.done);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getBody().readUtf8().contains("nickname=bee"));
    }

    @Test
    public void loadingAnsweredWhileTheRedPacketShowsNeverShows() {
        // Once the privacy terms are agreed, MainActivity shows the dialog that this test later
        // closes through R.id.iv_close.
        PreferenceUtil.getInstance().putBoolean("key_has_agreed_privacy", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog redPacket = ShadowDialog.getLatestDialog();
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        Reply reply = new Reply();
        HttpHelper.fetchWithToast(main, 90000, NameValueUtils.create().add("nickname", "bee").build(), reply, true);
        Await.until(() -> reply.done);
        // The request was answered while that dialog was up, so closing it must not bring up a
        // loading dialog afterward.
        redPacket.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof LoadingDialog));
    }

    @Test
    public void aCodeWithNoApiIsReleasedAndItsLoadingDismissed() {
        PhoneCallActivity activity = Robolectric.buildActivity(PhoneCallActivity.class).setup().get();
        // Code 77 has no API. With loading on, the loading dialog still closes, and the code is
        // released so tryGetRequest accepts it again.
        HttpHelper.getRequest(activity, 77, null, null, new Reply(), true);
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        HttpHelper.fetchWithToast(activity, 77, null, new Reply(), true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(HttpHelper.tryGetRequest(app, 77, null, new Reply()));
        // Keeps retrying until tryGetRequest with code 77 is accepted once more.
        Await.until(() -> HttpHelper.tryGetRequest(app, 77, null, new Reply()));
    }

    @Test
    public void downloadFileSavesTheBodyInTheCacheDirAndReports404() throws Exception {
        server.enqueue(new MockResponse().setBody("ringtone-bytes"));
        Download download = new Download();
        // downloadFile saves the body into the app cache dir and reports progress reaching 1 and
        // the status 200; a 404 fails with the code 404.
        HttpHelper.downloadFile(app, server.url("/ring.mp3").toString(), download, (progress, size) -> download.progress = progress);
        Await.until(() -> download.done);
        assertTrue(download.success);
        assertEquals(200, download.code);
        assertEquals(1f, download.progress, 0f);
        assertEquals(app.getCacheDir(), download.file.getParentFile());
        assertEquals("ringtone-bytes", new String(Files.readAllBytes(download.file.toPath()), StandardCharsets.UTF_8));

        server.enqueue(new MockResponse().setResponseCode(404));
        Download missing = new Download();
        HttpHelper.downloadFile(app, server.url("/gone.mp3").toString(), missing, null);
        Await.until(() -> missing.done);
        assertFalse(missing.success);
        assertEquals(404, missing.code);
    }

    @Test
    public void downloadWithResumeAppendsA206FailsOnOtherStatusesAndFallsBackOn200() throws Exception {
        File file = new File(app.getCacheDir(), "song.mp3");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        String url = server.url("/song.mp3").toString();
        // The existing file holds 3 bytes, so the resume asks for "bytes=3-". The 200 ms header
        // delay keeps it running, so the second call for the same URL is dropped and the server
        // sees one request.
        server.enqueue(new MockResponse().setResponseCode(206).setBody("defgh").setHeadersDelay(200, TimeUnit.MILLISECONDS));
        Download download = new Download();
        HttpHelper.downloadWithResume(url, download, null, file);
        HttpHelper.downloadWithResume(url, new Download(), null, file);
        Await.until(() -> download.done);

        assertEquals("bytes=3-", server.takeRequest().getHeader("RANGE"));
        assertEquals(1, server.getRequestCount());
        // A 206 appends the body to the file and reports code 0: "abc" plus "defgh" gives
        // "abcdefgh".
        assertEquals(0, download.code);
        assertEquals("abcdefgh", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        Download missing = new Download();
        HttpHelper.downloadWithResume(url, missing, null, file);
        Await.until(() -> missing.done);
        assertFalse(missing.success);
        // Any other status fails with -1 and leaves the file untouched.
        assertEquals(-1, missing.code);
        assertEquals("abcdefgh", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // A 200 means the range was ignored: the whole file is fetched again as a plain download.
        Robolectric.buildActivity(PhoneCallActivity.class).setup();
        server.enqueue(new MockResponse().setBody("whole song"));
        server.enqueue(new MockResponse().setBody("whole song"));
        Download whole = new Download();
        HttpHelper.downloadWithResume(url, whole, null, file);
        Await.until(() -> whole.done);
        // The fallback plain download saves into the cache dir and reports 200.
        assertEquals(200, whole.code);
        assertEquals(app.getCacheDir(), whole.file.getParentFile());
        assertEquals("whole song", new String(Files.readAllBytes(whole.file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void cancelStopsTheRunningRequestAndFreesItsCodeOrUrl() throws Exception {
        server.enqueue(new MockResponse().setBody(CONTACT).setHeadersDelay(2, TimeUnit.SECONDS));
        Reply reply = new Reply();
        HttpHelper.getRequest(app, PersonalSettingModel.REQUEST_CODE, null, reply);
        // takeRequest waits until the request has reached the server, so the cancel hits a running
        // call.
        server.takeRequest();
        HttpHelper.cancelAll(app);
        server.enqueue(new MockResponse().setBody(CONTACT));
        Reply again = new Reply();
        // Cancelling released the code, so a new request with it is accepted, and the cancelled
        // callback never fires.
        assertTrue(HttpHelper.tryGetRequest(app, PersonalSettingModel.REQUEST_CODE, null, again));
        Await.until(() -> again.done);
        assertFalse(reply.done);

        String url = server.url("/slow.mp3").toString();
        server.enqueue(new MockResponse().setBody("x").setHeadersDelay(2, TimeUnit.SECONDS));
        Download slow = new Download();
        HttpHelper.downloadFile(app, url, slow, null);
        server.takeRequest();
        // cancelRequests frees a download's URL in the same way, so a new download of it runs and
        // succeeds.
        HttpHelper.cancelRequests(url);
        server.enqueue(new MockResponse().setBody("y"));
        Download next = new Download();
        HttpHelper.downloadFile(app, url, next, null);
        Await.until(() -> next.done);
        assertFalse(slow.done);
        assertTrue(next.success);
    }
}
