/*
 * Sends GET and POST calls keyed by integer request codes and downloads files, using one shared
 * HttpClient. Each request entry point marks its code busy in sProcessingRequest and moves the
 * work onto ThreadPool. There the parameters get device and identity pairs, the code is resolved
 * to a URL and parser through ApiRegistry, and the parameters are either sent as they are or
 * packed into one encrypted qdata value. ResponseHandler parses the reply on the background
 * thread, releases the code, dismisses the shared loading dialog and calls ResponseCallback on the
 * main thread or on the worker. Downloads are deduplicated by URL in sCPSDownloadingList, and
 * mapRequest keeps the latest task per context or URL so cancelAll and cancelRequests can stop it.
 */
package com.fenlano.bumblebee.common.utils.http;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.inno.innosdk.pb.InnoMain;
import com.inno.innosecure.InnoSecureUtils;
import com.jifen.framework.core.thread.ThreadPool;
import com.jifen.framework.core.utils.ActivityUtil;
import com.jifen.framework.core.utils.DeviceUtil;
import com.jifen.framework.core.utils.FileUtil;
import com.jifen.framework.core.utils.MainThreadUtil;
import com.jifen.framework.core.utils.NameValueUtils;
import com.jifen.framework.core.utils.NameValueUtils.NameValuePair;
import com.jifen.framework.core.utils.NetworkUtil;
import com.jifen.framework.core.utils.PreferenceUtil;
import com.jifen.framework.http.api.ApiInfo;
import com.jifen.framework.http.api.ApiRegistry;
import com.jifen.framework.http.napi.Configure;
import com.jifen.framework.http.napi.HttpClient;
import com.jifen.framework.http.napi.HttpRequest;
import com.jifen.framework.http.napi.HttpRequestHandler;
import com.jifen.framework.http.napi.HttpResponse;
import com.jifen.framework.http.napi.Method;
import com.jifen.framework.http.napi.RequestTask;
import com.jifen.framework.http.napi.handler.FileRequestHandler;
import com.jifen.framework.http.napi.handler.StringRequestHandler;
import com.jifen.framework.http.napi.util.CommonParams;
import com.jifen.framework.http.okhttp.OkHttpUtils;
import com.jifen.framework.http.support.BreakPointFile;
import com.jifen.open.common.base.BaseApplication;
import com.jifen.open.qbase.common.QBaseConfig;
import com.jifen.platform.log.PlatformLog;
import com.jifen.qkui.toast.ToastUtil;
import com.jifen.qukan.app.AppConfig;
import com.jifen.qukan.lib.HttpClientProvider;
import com.jifen.qukan.pop.DialogManager;
import com.jifen.qukan.stat.DistinctIdProvider;
import com.jifen.qukan.utils.tuple.Tuple;
import com.fenlano.bumblebee.common.utils.ContextUtils;
import com.fenlano.bumblebee.common.widgets.LoadingDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

import org.json.JSONObject;

public class HttpHelper {

    /**
     * Flipped once by initialize; nothing in this class resets it, so later initialize calls
     * return at once.
     */
    private static final AtomicBoolean sInitialized = new AtomicBoolean(false);

    private static final String[] REQUEST_PATHS = new String[]{"/member/strictLogin", "/member/loginV2", "/content/getListV2", "/content/readV2"};

    /**
     * Process-wide count of ResponseHandler.onFailed calls; nothing in this class reads or resets
     * it.
     */
    private static int errCount = 0;

    /**
     * Synchronized, so two threads cannot both pass the check before the flag is set.
     */
    public static synchronized void initialize(Context context) {
        if (sInitialized.get()) {
            return;
        }
        sInitialized.set(true);
    }

    /**
     * Initializes lazily, falling back to the application instance when no context is given, then
     * returns HttpClientProvider's client, so every request in this class goes through the same
     * client.
     */
    private static HttpClient getDefaultClient(Context context) {
        if (!sInitialized.get()) {
            initialize(context != null ? context : BaseApplication.getInstance());
        }
        return HttpClientProvider.getClient();
    }

    /**
     * Null makes the lazy initialization use BaseApplication.getInstance().
     */
    private static HttpClient getDefaultClient() {
        return getDefaultClient(null);
    }

    /**
     * Shortest GET form: no Configure, no loading dialog, no DataCallback, and the result is
     * delivered on the main thread.
     */
    public static void getRequest(final Context context, final int requestCode,
                                  final List<NameValuePair> params,
                                  final ResponseCallback callback) {

        getRequest(context, requestCode, params, null, callback, false);
    }

    /**
     * Adds no DataCallback and forces main-thread delivery.
     */
    public static void getRequest(final Context context, final int requestCode,
                                  final List<NameValuePair> params, final Configure configure,
                                  final ResponseCallback callback, final boolean showProgress) {

        getRequest(context, requestCode, params, configure, callback, showProgress, null, true);
    }

    /**
     * Same as the full form with no URL suffix.
     */
    public static void getRequest(final Context context, final int requestCode,
                                  final List<NameValuePair> params, final Configure configure,
                                  final ResponseCallback callback, final boolean showProgress,
                                  final DataCallback dataCallback, final boolean runOnMainThread) {

        getRequest(context, requestCode, params, configure, callback, showProgress, dataCallback, runOnMainThread, null);
    }

    /**
     * Request codes currently in flight, shared by every GET and POST entry point and by
     * ResponseHandler; the list is synchronized because workers and the main thread both change
     * it.
     */
    private static final List<Integer> sProcessingRequest = Collections.synchronizedList(new ArrayList<Integer>());

    /**
     * Runs on the caller's thread only long enough to check the code, show the dialog and mark the
     * code busy; the network work moves to the thread pool.
     */
    public static void getRequest(final Context context, final int requestCode,
                                  final List<NameValuePair> params, final Configure configure,
                                  final ResponseCallback callback, final boolean showProgress,
                                  final DataCallback dataCallback, final boolean runOnMainThread,
                                  final String requestSuffix) {

        // Only one request per requestCode may be in flight. A second call with the same code is
        // dropped without ever calling its callback. The code is released by ResponseHandler's
        // handleResult, onFailed or onCancel, when the code has no registered API, by
        // cancelRequests with that Integer, or by cancelAll.
        if (sProcessingRequest.contains(requestCode)) {
            PlatformLog.debug("请求中...");
            return;
        }

        // The dialog is opened before the worker starts so it covers the whole request;
        // ResponseHandler or the no-API branch in doGetRequest closes it.
        if (showProgress) {
            showProgress(context);
        }

        sProcessingRequest.add(Integer.valueOf(requestCode));
        // A null list is replaced because doGetRequest appends to it; a list from the caller is
        // changed in place and ends up holding the common parameters too.
        final List<NameValuePair> paramsList = params == null ? new ArrayList<NameValuePair>() : params;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                doGetRequest(context, requestCode, configure, callback, runOnMainThread, paramsList, dataCallback, requestSuffix);
            }
        });
    }

    /**
     * Weak keys let a context or URL key be collected without removal, and the weak value does not
     * hold the task alive. There is one slot per key, so a newer request for the same context
     * replaces the older one and only the newest can be cancelled through this map.
     */
    private static Map<Object, WeakReference<RequestTask>> mapRequest = Collections.synchronizedMap(new WeakHashMap<Object, WeakReference<RequestTask>>());
    /**
     * Runs on a pool thread. The order is common parameters, token header, API lookup, optional
     * suffix, pending-request start, then the plain or encrypted send. The task is recorded last
     * so cancelAll can find it.
     */
    public static void doGetRequest(final Context context, final int requestCode, final Configure configure, final ResponseCallback callback, final boolean runOnMainThread, final List<NameValuePair> paramsList, final DataCallback dataCallback, final String requestSuffix) {
        // Added before the encryption branch so these pairs end up inside qdata as well.
        addCommonParams(context, paramsList);
        RequestTask request;

        Map<String, String> tokenHeader = addTokenHeader(null);

        // Codes with no registered API end here: the code is released and any dialog closed, but
        // the callback is never called.
        ApiInfo info = ApiRegistry.getApi(requestCode);
        if (info == null) {
            sProcessingRequest.remove(Integer.valueOf(requestCode));
            dismissProgress();
            return;
        }
        // Every parse and URL lookup below goes through the wrapper, and ResponseHandler receives
        // the wrapper as its parser.
        info = new RequestInfoWrapper(info);
        String url = info.getUrl();
        //url加上后缀
        if (!TextUtils.isEmpty(requestSuffix)) {
            url = url + requestSuffix;
        }

        // The pending request may be null; ResponseHandler receives it either way.
        PendingRequest pendingRequest = RequestFactory.create(Method.Get, requestCode, url, paramsList);
        if (pendingRequest != null) {
            pendingRequest.start();
        }

        // For these codes the full parameter list, extended with CommonParams and decrypt_rand, is
        // turned into JSON and encrypted, and only a single qdata pair is sent.
        if (isEncryp(requestCode)) {
            //加密方式
            paramsList.addAll(CommonParams.getParams());
            paramsList.addAll(buildDecryptParam());
            String encryp = buildEncrypString(paramsList, true);
            // When the caller passes no Configure, NewEncodeConfigure is used for the encrypted
            // form.
            request = getDefaultClient(context).request(Method.Get, url, tokenHeader, NameValueUtils.create().add("qdata", encryp).build(),
                    configure == null ? new Configure.NewEncodeConfigure() : configure, new ResponseHandler(requestCode, info,
                            callback, null, dataCallback, context, pendingRequest, runOnMainThread));

        } else {
            //直接get request
            request = getDefaultClient(context).request(Method.Get, url, tokenHeader, paramsList,
                    configure,
                    new ResponseHandler(requestCode, info, callback, null, dataCallback, context, pendingRequest, runOnMainThread));
        }

        // Keyed by the context, so cancelAll(context) can cancel this task if no newer request for
        // the same context has replaced it.
        mapRequest.put(context, new WeakReference<>(request));
    }

    /**
     * Builds one decrypt_rand pair: the AppConfig decrypt prefix, then the QBaseConfig suffix,
     * then a zero-padded three-digit random number.
     */
    private static List<NameValuePair> buildDecryptParam() {
        NameValueUtils nameValueUtils = NameValueUtils.create();
        StringBuilder decrypt = new StringBuilder();
        decrypt.append(AppConfig.getInstance().getDecryptPrefix()).append(QBaseConfig.getDecryptSuffix());

        Random random;
        // ThreadLocalRandom is used from API 24 on; older devices get a new Random per call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            random = ThreadLocalRandom.current();
        } else {
            random = new Random();
        }

        int rand = random.nextInt(1000);
        // The "000" pattern pads to three digits, so rand 7 gives "007", 42 gives "042" and 999
        // gives "999"; nextInt(1000) keeps the value in 0 to 999.
        DecimalFormat df = new DecimalFormat("000");
        nameValueUtils.add("decrypt_rand", decrypt.append(df.format(rand)).toString());
        return nameValueUtils.build();
    }

    /**
     * Pairs are appended, never replaced, so the same list passed in twice carries each name
     * twice.
     */
    private static void addCommonParams(Context context, List<NameValuePair> paramsList) {

        paramsList.add(new NameValuePair("tk", loadInnoInfo()));
        paramsList.add(new NameValuePair("tuid", loadInnoTuid()));

        // Reads the stored guid, with an empty string as the default when none was saved.
        String guid = (String) PreferenceUtil.getValue(context, "key_app_guid", (Object) "");
        paramsList.add(new NameValuePair("guid", guid));
        paramsList.add(new NameValuePair("env", "qring_prod"));
        paramsList.add(new NameValuePair("distinct_id", DistinctIdProvider.getDistinctId()));
        paramsList.add(new NameValuePair("device_code", DeviceUtil.getDeviceCode(context)));
        paramsList.add(new NameValuePair("app_version", ContextUtils.getVersionName()));
        paramsList.add(new NameValuePair("app_name", "Qls.qring_qulingxiuxiu"));
        paramsList.add(new NameValuePair("app_id", "59"));

        // The stored imsi and path codes are added last, and only when present.
        addWechatParams(context, paramsList);
    }

    //这些接口的参数加密后以qdata发送
    private static boolean isEncryp(int requestCode) {
        // Only these four codes are encrypted; every other code, including unregistered ones, goes
        // out as plain parameters.
        switch (requestCode) {
            case 10001:
            case 90000:
            case 900225:
            case 900247:
                return true;
            default:
                return false;
        }
    }

    /**
     * Each value is read from preferences with an empty default, and empty or missing values are
     * skipped, so the pairs appear only once they have been stored.
     */
    private static void addWechatParams(Context context, List<NameValuePair> nameValuePairs) {
        String wxPathCode = (String) PreferenceUtil.getValue(context, "key_weixin_path_code", (Object) "");
        String imsiCode = (String) PreferenceUtil.getValue(context, "key_imsi_code", (Object) "");
        if (!TextUtils.isEmpty(imsiCode)) {
            nameValuePairs.add(new NameValuePair("imsiCode", imsiCode));
        }

        if (!TextUtils.isEmpty(wxPathCode)) {
            nameValuePairs.add(new NameValuePair("wxPathCode", wxPathCode));
        }
    }

    /**
     * This token value is used twice: as the tk parameter in addCommonParams and as the X-Tk
     * header in addTokenHeader.
     */
    private static String loadInnoInfo() {
        return InnoMain.loadInfo(BaseApplication.getInstance());
    }

    private static String loadInnoTuid() {
        return InnoMain.loadTuid(BaseApplication.getInstance());
    }

    /**
     * GET delivered on the main thread; returns false when the same code is already in flight.
     */
    public static boolean tryGetRequest(final Context context, final int requestCode,
                                        final List<NameValuePair> params, final ResponseCallback callback) {
        return enqueueGetRequest(context, requestCode, params, callback, true, null);
    }

    /**
     * Unlike getRequest, this path never shows a loading dialog and takes no Configure. It returns
     * false instead of silently dropping when the code is busy, and true once the work is queued.
     */
    public static boolean enqueueGetRequest(final Context context, final int requestCode,
                                            final List<NameValuePair> params,
                                            final ResponseCallback callback, final boolean runOnMainThread, final DataCallback dataCallback) {

        if (sProcessingRequest.contains(requestCode)) {
            PlatformLog.debug("请求中...");
            return false;
        }

        sProcessingRequest.add(Integer.valueOf(requestCode));
        final List<NameValuePair> paramsList = params == null ? new ArrayList<NameValuePair>() : params;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                doGetWithListener(context, requestCode, paramsList, callback, runOnMainThread, dataCallback);
            }
        });

        return true;
    }

    /**
     * Same flow as doGetRequest without the URL suffix. The missing-API branch only releases the
     * code, because this path never opens a dialog.
     */
    public static void doGetWithListener(final Context context, final int requestCode, final List<NameValuePair> params, final ResponseCallback callback, final boolean runOnMainThread, final DataCallback dataCallback) {
        addCommonParams(context, params);

        Map<String, String> tokenHeader = addTokenHeader(null);
        ApiInfo info = ApiRegistry.getApi(requestCode);
        if (info == null) {
            sProcessingRequest.remove(Integer.valueOf(requestCode));
            return;
        }

        info = new RequestInfoWrapper(info);
        RequestTask request;

        // The pending request may be null, and ResponseHandler accepts it either way.
        PendingRequest pendingRequest = RequestFactory.create(Method.Get, requestCode, info.getUrl(), params);
        if (pendingRequest != null) {
            pendingRequest.start();
        }

        if (isEncryp(requestCode)) {
            //加密方式
            params.addAll(CommonParams.getParams());
            params.addAll(buildDecryptParam());
            String encryp = buildEncrypString(params, true);
            // The encrypted form here always uses NewEncodeConfigure.
            request = getDefaultClient(context).request(Method.Get, info.getUrl(), tokenHeader, NameValueUtils.create().add("qdata", encryp).build(),
                    new Configure.NewEncodeConfigure(), new ResponseHandler(requestCode, info,
                            callback, null, dataCallback, context, pendingRequest, runOnMainThread));

        } else {
            //直接get request
            request = getDefaultClient(context).request(Method.Get, info.getUrl(), tokenHeader, params, new ResponseHandler(requestCode,
                    info, callback, null, dataCallback, context, pendingRequest, runOnMainThread));
        }

        // Replaces any earlier task recorded for the same context.
        mapRequest.put(context, new WeakReference<>(request));

    }

    //请求内容加密
    public static String buildEncrypString(List<NameValuePair> params, boolean isBase64) {
        String qdata;

        JSONObject jsonObject = new JSONObject();
        // If a put throws, the loop stops, but the pairs added so far are still encrypted and
        // sent.
        try {
            for (NameValuePair item : params) {
                jsonObject.put(item.getName(), item.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String jsonString = jsonObject.toString();
        // The package name string is passed to secureSo with the JSON and the application context.
        byte[] encrypBuffer = InnoSecureUtils.secureSo(BaseApplication.getInstance(), jsonString, "com.fenlano.bumblebee");
        qdata = encrypBuffer == null ? "" : Base64.encodeToString(encrypBuffer, Base64.NO_WRAP);

        if (encrypBuffer == null) {
            PlatformLog.error("inno secure failed");
        }

        return qdata;

    }


    /**
     * post请求
     */
    public static void postRequest(final Context context, final int requestCode,
                                   final List<NameValuePair> params, final ResponseCallback callback,
                                   final ProgressListener listener, final boolean showLoading) {
        enqueueRequest(context, requestCode, params, callback, listener, showLoading, true);
    }

    /**
     * Same dedupe by request code as the GET paths; a busy code is dropped without a callback.
     */
    public static void enqueueRequest(final Context context, final int requestCode,
                                      final List<NameValuePair> params, final ResponseCallback callback,
                                      final ProgressListener listener, final boolean showLoading, final boolean runOnMainThread) {
        if (sProcessingRequest.contains(requestCode)) {
            PlatformLog.debug("请求中...");
            return;
        }

        // A progress listener takes precedence: the dialog is shown only when there is no listener
        // and showLoading is true.
        if (listener == null && showLoading) {
            showProgress(context);
        }

        sProcessingRequest.add(Integer.valueOf(requestCode));
        final List<NameValuePair> paramsList = params == null ? new ArrayList<NameValuePair>() : params;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                doPost(context, requestCode, paramsList, callback, listener, runOnMainThread);
            }
        });
    }

    /**
     * POST counterpart of doGetRequest, run on a pool thread in the same order of steps.
     */
    public static void doPost(final Context context, final int requestCode, final List<NameValuePair> params, final ResponseCallback callback, final ProgressListener listener, final boolean runOnMainThread) {
        addCommonParams(context, params);

        Map<String, String> tokenHeader = addTokenHeader(null);
        ApiInfo info = ApiRegistry.getApi(requestCode);
        if (info == null) {
            sProcessingRequest.remove(Integer.valueOf(requestCode));
            // Closes a dialog that enqueueRequest may have opened, since no ResponseHandler will
            // exist to do it.
            dismissProgress();
            return;
        }
        ApiInfo newInfo = new RequestInfoWrapper(info);
        RequestTask request;

        PendingRequest pendingRequest = RequestFactory.create(Method.Post, requestCode, newInfo.getUrl(), params);
        if (pendingRequest != null) {
            pendingRequest.start();
        }

        if (isEncryp(requestCode)) {
            //加密方式
            params.addAll(CommonParams.getParams());
            params.addAll(buildDecryptParam());
            String encryp = buildEncrypString(params, true);
            // On the encrypted branch the handler gets no ProgressListener, so upload progress
            // reaches the listener only for plain POSTs.
            request = getDefaultClient(context).request(Method.Post, newInfo.getUrl(), tokenHeader, NameValueUtils.create().add("qdata", encryp).build(),
                    new Configure.NewEncodeConfigure(), new ResponseHandler(requestCode, newInfo,
                            callback, null, context, pendingRequest, runOnMainThread));

        } else {
            //直接post request
            request = getDefaultClient().request(Method.Post, newInfo.getUrl(), tokenHeader, params, new ResponseHandler(requestCode,
                    newInfo, callback, listener, context, pendingRequest, runOnMainThread));
        }
        // Recorded under the context, replacing any earlier task for it.
        mapRequest.put(context, new WeakReference<>(request));
    }

    /**
     * 请求接口 不带进度框
     */
    public static void fetch(final Context context, final int requestCode,
                             final List<NameValuePair> params,
                             final ResponseCallback callback) {

        // POST without a listener and without a dialog.
        fetchWithProgress(context, requestCode, params, callback, null);
    }

    public static void fetchWithToast(final Context context, final int requestCode,
                                      final List<NameValuePair> params, final ResponseCallback callback, final boolean showLoading) {

        // POST whose loading dialog follows showLoading, with no progress listener.
        postRequest(context, requestCode, params, callback, null, showLoading);
    }

    /**
     * 请求接口 带进度监听
     */
    public static void fetchWithProgress(final Context context, final int requestCode,
                                         final List<NameValuePair> params,
                                         final ResponseCallback callback,
                                         final ProgressListener listener) {

        // POST that reports progress to the listener and never shows the dialog.
        postRequest(context, requestCode, params, callback, listener, false);
    }

    /**
     * URLs being downloaded, shared by downloadFile, downloadWithResume and both download
     * handlers, so a URL cannot run on both paths at once.
     */
    private static final List<String> sCPSDownloadingList = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Fetches a URL into the context's cache directory with no signing and no extra parameters. A
     * URL already downloading is ignored without a callback, and the context also keys the task in
     * mapRequest.
     */
    public static void downloadFile(final Context context, final String url,
                                    final DownloadCallback callback, final ProgressListener progressListener) {
        if (sCPSDownloadingList.contains(url)) {
            PlatformLog.debug("下载中...");
            return;
        }

        sCPSDownloadingList.add(url);

        // Overriding needSign and basicParams keeps the client from adding its signing and common
        // parameters to a plain file URL.
        RequestTask request = getDefaultClient().request(Method.Get, url, null, null, new Configure.CommonConfigure() {
            @Override
            public boolean needSign() {
                return false;
            }

            @Override
            public List<NameValuePair> basicParams() {
                return null;
            }
        }, new TempDownloadHandler(context, url, callback, progressListener));

        mapRequest.put(context, new WeakReference<>(request));

    }

    /**
     * Resumes into the target's directory. The resume point is the current length of the file
     * named from the URL there; no file means point 0 and the whole file is fetched.
     */
    public static void downloadWithResume(final String url, final DownloadCallback callback, final ProgressListener progressListener, File file) {
        if (sCPSDownloadingList.contains(url)) {
            PlatformLog.debug("下载中...");
            return;
        }

        // The partial file sits next to the target file, named from the URL rather than after the
        // target file.
        File filePoint = new File(file.getParent(), FileUtil.nameFromUrl(url));
        long point = 0;

        if (filePoint.exists()) {
            point = filePoint.length();
        }

        PlatformLog.debug("TAG", "point == " + point);
        sCPSDownloadingList.add(url);
        Map<String, String> header = new HashMap<>(8);
        // With 1048576 bytes already on disk this sends "bytes=1048576-", asking only for the
        // rest.
        header.put("RANGE", "bytes=" + point + "-");
        // addTokenHeader adds X-Tk to this same map and returns it.
        header = addTokenHeader(header);
        RequestTask request = getDefaultClient().request(Method.Get, url, header, null, new Configure.CommonConfigure() {
            @Override
            public boolean needSign() {
                return false;
            }

            @Override
            public List<NameValuePair> basicParams() {
                return null;
            }
        }, new BreakpointDownloadHandler(url, callback, progressListener, file, point));

        // Keyed by URL, so cancelRequests(url) both cancels the task and frees the URL in
        // sCPSDownloadingList.
        mapRequest.put(url, new WeakReference<>(request));
    }

    /**
     * Cancels only the latest task recorded for this context, yet clears every in-flight code and
     * every downloading URL for all callers. Requests that are still running keep their handlers
     * and will still call back.
     */
    public static void cancelAll(Context context) {
        WeakReference<RequestTask> requestReference = mapRequest.get(context);
        if (requestReference != null) {
            RequestTask request = requestReference.get();
            if (request != null) {
                request.cancel();
            }
        }

        mapRequest.remove(context);

        if (sProcessingRequest != null) {
            sProcessingRequest.clear();
        }

        if (sCPSDownloadingList != null) {
            sCPSDownloadingList.clear();
        }
    }

    /**
     * obj must be non-null because getClass is called first. OkHttp calls tagged with the class
     * name or toString are cancelled, then the task mapped under obj. An Integer also frees that
     * request code, and a String frees that download URL.
     */
    public static void cancelRequests(Object obj) {
        OkHttpUtils.getInstance().cancelTag(obj.getClass().getName());
        OkHttpUtils.getInstance().cancelTag(obj.toString());

        WeakReference<RequestTask> requestReference = mapRequest.get(obj);
        if (requestReference != null) {
            RequestTask request = requestReference.get();
            if (request != null) {
                request.cancel();
            }
        }

        if (obj instanceof Integer) {
            if (sProcessingRequest != null && sProcessingRequest.contains(obj)) {
                sProcessingRequest.remove(obj);
            }
        } else if (obj instanceof String) {
            if (sCPSDownloadingList != null && sCPSDownloadingList.contains(obj)) {
                sCPSDownloadingList.remove(obj);
            }
        }
    }

    /**
     * 网络请求回调
     */
    public static interface ResponseCallback {
        /**
         * success is true only when the parser returned an object. code is the JSON "code" field
         * when present, otherwise the HTTP status; network failures give -1, or -10086 for a
         * socket timeout.
         */
        void onResponse2(boolean success, int code, int requestCode, String message, Object obj);
    }

    /**
     * Receives the raw body on the background thread, before any parsing or code rewriting.
     */
    public static interface DataCallback {
        void onData(String data);
    }

    /**
     * 网络错误不会提示
     */
    public static interface SilentCallback extends ResponseCallback {

    }

    /**
     * 上传或下载中的进度监听
     */
    public static interface ProgressListener {
        /**
         * Progress as a fraction of total, along with the total size in bytes.
         */
        void onProgress(float progress, long size);
    }

    public static interface DownloadCallback {
        /**
         * Codes depend on the path: TempDownloadHandler reports the HTTP status, -1 or -10086;
         * BreakpointDownloadHandler reports 0, -100 or -1.
         */
        void onDownloaded(boolean success, int code, String url, File file);
    }

    /**
     * One dialog shared by all requests. Any request that finishes closes it, whichever request
     * opened it.
     */
    private static LoadingDialog sProgressDialog;

    /**
     * An invalid context only drops the reference; otherwise the dialog is always created on the
     * main thread.
     */
    private static void showProgress(final Context context) {
        if (ContextUtils.isInvalid(context)) {
            sProgressDialog = null;
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            showProgressDialog(context);
        } else {
            MainThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(context);
                }
            });
        }
    }

    /**
     * Any dialog already open is closed before the new one is created. The cast requires an
     * Activity; any other Context throws ClassCastException.
     */
    private static void showProgressDialog(Context context) {
        dismissProgressDialog();
        sProgressDialog = new LoadingDialog(context);
        DialogManager.showDialog((Activity) context, sProgressDialog);
    }

    /**
     * Posts to the main thread when called from a worker, as ResponseHandler and the missing-API
     * branches do.
     */
    private static void dismissProgress() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissProgressDialog();
        } else {
            MainThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
        }

    }

    private static void dismissProgressDialog() {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            sProgressDialog = null;
        }
    }

    /**
     * Streams the body into a new cache file and reports the result once through DownloadCallback,
     * freeing the URL on success, failure and cancel.
     */
    private static class TempDownloadHandler extends FileRequestHandler {

        private String url;
        private DownloadCallback callback;
        private ProgressListener progressListener;
        private int responseCode;

        private TempDownloadHandler(final Context context, String url, DownloadCallback callback, ProgressListener listener) {
            // The millisecond suffix gives each download its own file name in the cache directory.
            super(context.getCacheDir().getAbsolutePath(), "_download_" + System.currentTimeMillis());
            this.url = url;
            this.callback = callback;
            this.progressListener = listener;
        }

        @Override
        public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            // The status is kept so onSuccess and onFailed can report it after the body is
            // handled.
            responseCode = response.code();
            return super.dispatchResponse(request, response);
        }

        @Override
        public void onSuccess(@Nullable HttpRequest request, int totalSize, File file) {
            sCPSDownloadingList.remove(url);
            callback.onDownloaded(true, responseCode, url, file);
        }

        @Override
        public void onFailed(@Nullable HttpRequest request, String url, Throwable error) {
            sCPSDownloadingList.remove(this.url);
            // Only the exact SocketTimeoutException class maps to -10086, not its subclasses. When
            // no response was read, responseCode is still 0 and is reported as -1.
            if (SocketTimeoutException.class.equals(error.getClass())) {
                responseCode = -10086;
            }
            callback.onDownloaded(false, responseCode == 0 ? -1 : responseCode, this.url, null);
        }

        @Override
        public void onCancel(@Nullable HttpRequest request) {
            // A cancelled download frees its URL but calls no callback.
            sCPSDownloadingList.remove(url);
        }

        @Override
        public void onDownloadProgress(@Nullable HttpRequest request, long current, long total) {
            if (progressListener != null) {
                // The cast makes this float division, so a total of 0 gives NaN or Infinity
                // instead of throwing.
                progressListener.onProgress((float) current / total, total);
            }
        }

    }

    /**
     * Writes the body through BreakPointFile from the resume point. Results go through
     * handleDownloadResult, while failures and cancels go through onError with a null Call.
     */
    private static class BreakpointDownloadHandler extends BreakPointFile implements HttpRequestHandler<File> {

        private DownloadCallback callback;
        private ProgressListener progressListener;
        private String url;
        /**
         * Set when a cancel arrives; the next result is reported with code -100 and the flag is
         * then cleared.
         */
        private boolean fileIsBreak = false;
        /**
         * Cleared when onError falls back to downloadFile, after which any result from this
         * handler deletes its file instead of reporting it.
         */
        private boolean supportBreak = true;

        public BreakpointDownloadHandler(String url, DownloadCallback callback, ProgressListener listener, File file, long point) {
            super(url, file.getParent(), file.getName(), point);
            this.url = url;
            this.callback = callback;
            this.progressListener = listener;
        }

        @Override
        public void onResponse(File response, int errorCode) {
            handleDownloadResult(response, errorCode);
        }

        @Override
        public void onFailed(@Nullable HttpRequest request, String url, Throwable error) {
            // Wrapping in RuntimeException means this path never reaches the NullPointerException
            // branch of onError and always reports failure with -1.
            onError(null, new RuntimeException(error), 0);
        }

        @Override
        public void onCancel(@Nullable HttpRequest request) {
            // The message is the marker onError checks to tell an interruption from a failure.
            onError(null, new RuntimeException("下载中断"), 0);
        }

        @Override
        public void onSuccess(@Nullable HttpRequest request, int statusCode, File value) {
            // Reported with code 0, or -100 when an interruption was flagged earlier.
            handleDownloadResult(value, 0);
        }

        @Override
        public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            // saveFile receives the stream, the content length and the status, and writes from the
            // resume point passed to the constructor.
            return saveFile(response.body().byteStream(), response.contentLength(), response.code());
        }

        @Override
        public void onUploadProgress(@Nullable HttpRequest request, long current, long upTotal) {

        }

        /**
         * Three outcomes. A NullPointerException with no Call restarts as a plain download. The
         * interruption marker only sets fileIsBreak and keeps the URL busy. Anything else frees
         * the URL and reports failure with -1.
         */
        @Override
        public void onError(Call call, Exception e, int errorCode) {
            if (call == null && e instanceof NullPointerException) {
                //不支持断点下载，直接走之前的流程
                try {
                    supportBreak = false;
                    sCPSDownloadingList.remove(url);
                    // The URL is freed first so downloadFile's dedupe check lets the retry
                    // through. The retry writes to the top activity's cache directory, not to the
                    // requested file.
                    downloadFile(BaseApplication.getInstance().getTaskTop(), url, callback, progressListener);
                    PlatformLog.debug("TAG", "不支持断点，执行普通下载");
                } catch (Exception instanceException) {
                    instanceException.printStackTrace();
                }
            } else {
                if ((call == null && "下载中断".equals(e.getMessage()))) {
                    fileIsBreak = true;
                    return;
                }

                PlatformLog.debug("TAG", "onError");
                sCPSDownloadingList.remove(url);
                callback.onDownloaded(false, -1, url, null);
            }

        }

        /**
         * For example, a cancel followed by a result reports success with -100 and leaves the URL
         * in sCPSDownloadingList, so another download of it is refused until cancelRequests(url)
         * or cancelAll. An uninterrupted result reports 0 and frees the URL.
         */
        public void handleDownloadResult(File response, int code) {
            if (!supportBreak) {
                boolean delete = response.delete();
                PlatformLog.debug("TAG", "不支持断点，删除文件：" + delete);
                return;
            }

            PlatformLog.debug("TAG", "fileIsBreak : " + fileIsBreak);
            if (!fileIsBreak) {
                sCPSDownloadingList.remove(url);
            }
            callback.onDownloaded(true, fileIsBreak ? -100 : 0, url, response);
            fileIsBreak = false;
        }

        @Override
        public void inProgress(float v, long l, int i) {
            if (progressListener != null) {
                progressListener.onProgress(v, l);
            }
        }

    }

    /**
     * Background marks dispatchResponse to run off the main thread. Its tuple holds the code, the
     * body, any parse error message and the parsed object, which handleResult unpacks.
     */
    private static class ResponseHandler extends HttpRequestHandler.DefaultHttpRequestHandler<Tuple<Integer, String, String, Object>>
            implements HttpRequestHandler.Background {

        /**
         * A weak reference, so a pending reply does not keep an Activity alive; a collected
         * context cancels delivery.
         */
        private WeakReference<Context> contextRef;
        private ResponseCallback callback;
        private ProgressListener progressListener;
        private ApiInfo responseParser;
        private int requestCode;
        private DataCallback listener;

        /**
         * startTime is taken in the constructor, just before the request is issued on the worker,
         * and endTime when dispatchResponse finishes.
         */
        private long startTime = 0;
        private long endTime = 0;
        private long fileSize = 0;
        private String url = "";
        private String host;
        private String path = "";
        private PendingRequest pendingRequest;
        private int statusCode;
        private boolean mainThread;

        public ResponseHandler(int requestCode, ApiInfo responseParser,
                               ResponseCallback callback, ProgressListener progressListener,
                               Context context, PendingRequest pendingRequest, boolean mainThread) {

            this(requestCode, responseParser, callback, progressListener, null, context, pendingRequest, mainThread);
        }

        public ResponseHandler(int requestCode, ApiInfo responseParser,
                               ResponseCallback callback, ProgressListener progressListener,
                               DataCallback listener, Context context,
                               PendingRequest pendingRequest, boolean mainThread) {
            this.requestCode = requestCode;
            this.responseParser = responseParser;
            this.callback = callback;
            this.listener = listener;
            this.progressListener = progressListener;
            this.contextRef = new WeakReference<>(context);
            startTime = getElapsedTime();
            this.pendingRequest = pendingRequest;
            this.mainThread = mainThread;
        }

        private long getElapsedTime() {
            return SystemClock.elapsedRealtime();
        }

        /**
         * Returns null once the context has been collected; callers then skip the dialog and the
         * callback.
         */
        private Context getContext() {
            if (contextRef == null) {
                return null;
            }

            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            if (Activity.class.isInstance(context)) {
                Activity activity = (Activity) context;
                if (ActivityUtil.isFinishing(activity)) {
                    return context;
                }
            }

            return context;
        }

        /**
         * Runs on a background thread. It reads the body once, passes it to the DataCallback,
         * takes the code from the JSON when present and hands the body to the parser; JSON and
         * parse errors become the message instead of propagating.
         */
        @Override
        public Tuple<Integer, String, String, Object> dispatchResponse(final @Nullable HttpRequest request, final HttpResponse response) throws Throwable {
            try {

                statusCode = response.code();
                int code = 0;
                String msg = "";
                Object dataObject = null;

                String responseString = StringRequestHandler.parseToString(response);
                if (listener != null) {
                    listener.onData(responseString);
                }
                if (ResponseHandler.supportsBreakpoint(requestCode)) {
                    if (!TextUtils.isEmpty(responseString)) {
                        fileSize = response.contentLength() < 0 ? responseString.length() : response.contentLength();
                    }
                }
                // The HTTP status is the fallback when the body has no "code" field or is not
                // JSON.
                code = statusCode;
                try {
                    JSONObject o = new JSONObject(responseString);
                    if (o.has("code")) {
                        code = o.getInt("code");

                        // For a SilentCallback and a body {"code":401,...}, the parser sees code
                        // -1000000 while the tuple still carries 401, because only the string is
                        // rewritten.
                        if (code != 0) {
                            if (SilentCallback.class.isInstance(callback)) {
                                o.remove("code");
                                o.put("code", -1000000);
                                responseString = o.toString();
                            }
                        }
                    }

                    // A null parse result, or an exception here, makes handleResult report
                    // failure.
                    dataObject = responseParser.parse(responseString);

                } catch (Exception e) {
                    if (!TextUtils.isEmpty(responseString)) {
                        e.printStackTrace();
                    }
                    msg = e.getMessage();
                }

                return new Tuple<>(code, responseString, msg, dataObject);
            } finally {
                if (ResponseHandler.supportsBreakpoint(requestCode)) {
                    if (request != null) {
                        this.url = request.url();
                        if (null != this.url) {
                            Uri uri = Uri.parse(url);
                            host = uri.getHost();
                            path = uri.getPath();
                        }
                    }
                }

                endTime = getElapsedTime();
            }
        }

        @Override
        public void onSuccess(final @Nullable HttpRequest request, int statusCode, Tuple<Integer, String, String, Object> value) {
            handleResult(request, statusCode, value);
        }

        /**
         * The code is released before the context check, so a collected context still frees it,
         * but no dialog is dismissed and no callback is made. Success means a non-null parsed
         * object, whatever the code was.
         */
        public void handleResult(final @Nullable HttpRequest request, int statusCode, Tuple<Integer, String, String, Object> value) {
            sProcessingRequest.remove(Integer.valueOf(requestCode));

            Context context = getContext();
            if (context == null) {
                return;
            }

            final int code = value.first;
            final String msg = value.third;
            String json = value.second;
            final Object response = value.fourth;

            // With mainThread the dialog and callback are posted together; otherwise they run on
            // the worker, where dismissProgress posts the dialog work itself.
            if (mainThread) {
                MainThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        if (callback != null) {
                            callback.onResponse2(response != null, code, requestCode, msg, response);
                        }
                    }
                });
            } else {
                dismissProgress();
                if (callback != null) {
                    callback.onResponse2(response != null, code, requestCode, msg, response);
                }
            }

            if (response != null) {
                notifySuccess();
            } else {
                recordError(code, json);
            }

        }

        /**
         * Handles network failures: frees the code, shows a toast unless the callback is silent,
         * and reports -1, or -10086 for an exact SocketTimeoutException.
         */
        @Override
        public void onFailed(@Nullable HttpRequest request, String url, final Throwable error) {

            sProcessingRequest.remove(Integer.valueOf(requestCode));

            final Context context = getContext();

            if (context == null) {
                return;
            }

            if (request != null) {
                PlatformLog.error("response:" + request.url() + ":" + error.getMessage());
            }

            // 记录错误次数
            errCount++;

            // Keeps the first URL seen and falls back to the request's URL only when none was
            // stored.
            if (TextUtils.isEmpty(this.url) && request != null) {
                this.url = request.url();
            }

            int errorCode = -1;
            if (SocketTimeoutException.class.equals(error.getClass())) {
                errorCode = -10086;
            }

            final int code = errorCode;
            if (mainThread) {
                MainThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();

                        // A null callback is not a SilentCallback, so the toast still shows even
                        // though nothing is called back.
                        if (!SilentCallback.class.isInstance(callback)) {
                            ToastUtil.show(context, resolveErrorMessage(context, error));
                        }

                        if (callback != null) {
                            callback.onResponse2(false, code, requestCode, null, null);
                        }
                    }
                });
            } else {
                dismissProgress();

                if (!SilentCallback.class.isInstance(callback)) {
                    ToastUtil.show(context, resolveErrorMessage(context, error));
                }

                if (callback != null) {
                    callback.onResponse2(false, errorCode, requestCode, null, null);
                }
            }

            // Recorded with the mapped error code and the raw exception message.
            recordError(errorCode, error.getMessage());

        }

        /**
         * A cancel frees the code and closes the dialog but never calls the ResponseCallback.
         */
        @Override
        public void onCancel(@Nullable HttpRequest request) {
            sProcessingRequest.remove(Integer.valueOf(requestCode));

            Context context = getContext();

            if (context == null) {
                return;
            }

            dismissProgress();
        }

        private void notifySuccess() {
        }

        private static boolean supportsBreakpoint(int requestCode) {
            return false;
        }

        private void recordError(int errorCode, String msg) {
        }
    }

    /**
     * No connection or a timeout gives the network message; an unknown host and every other error
     * give the server-busy message.
     */
    @NonNull
    private static String resolveErrorMessage(Context context, Throwable error) {
        String message;

        if (!NetworkUtil.isNetworkConnected(context)) {
            message = "当前网络不给力，请检查网络";
        } else if (SocketTimeoutException.class.equals(error.getClass())) {
            message = "当前网络不给力，请检查网络";
        } else if (UnknownHostException.class.equals(error.getClass())) {
            message = "服务器太忙，请稍后重试";
        } else {
            message = "服务器太忙，请稍后重试";
        }

        return message;
    }

    /**
     * Changes and returns the given map, creating a HashMap for null; an existing X-Tk value is
     * overwritten.
     */
    public static Map<String, String> addTokenHeader(Map<String, String> map) {
        if (map == null) map = new HashMap<>();
        map.put("X-Tk", loadInnoInfo());

        return map;
    }


}
