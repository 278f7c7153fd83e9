/*
 * Settings screen for a logged-in, non-guest account. It shows the member id, cache size, app
 * version and a contact string, and routes taps to the profile, about and document pages, cache
 * clearing, the upgrade check and logout. doBeforeInit gates access: any other user is sent to
 * login and the screen finishes. Otherwise it creates and attaches the presenter and loads data,
 * and the presenter later calls updateInfo with the model that copyContactInfo reads. doAfterInit
 * stamps the entry time and fills the local views, and onStop reports that stamp once.
 */
package com.fenlano.bumblebee.personal.setting;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jifen.framework.annotation.Route;
import com.jifen.framework.core.utils.ClickUtil;
import com.jifen.framework.core.utils.FileUtil;
import com.jifen.framework.router.Router;
import com.jifen.open.biz.login.ui.LoginUiHelper;
import com.jifen.open.common.upgrade.UpgradeCallback;
import com.jifen.open.common.upgrade.UpgradeManager;
import com.jifen.open.qbase.account.AccountManager;
import com.jifen.qkui.toast.ToastUtil;
import com.jifen.qu.open.QWebViewActivity;
import com.qtt.perfmonitor.trace.core.MethodBeat;
import com.fenlano.bumblebee.common.statusbar.StatusBarConfig;
import com.fenlano.bumblebee.common.statusbar.StatusBarUtil;
import com.fenlano.bumblebee.common.utils.ContextUtils;
import com.fenlano.bumblebee.common.utils.EventReporter;
import com.fenlano.bumblebee.common.utils.ReportParams;
import com.fenlano.bumblebee.common.view.activity.BaseActivity;
import com.fenlano.bumblebee.personal.R;
import com.fenlano.bumblebee.personal.setting.presenter.PersonalSettingContract;
import com.fenlano.bumblebee.personal.setting.presenter.PersonalSettingPresenter;

/**
 * 个人中心（设置页面）
 */

@Route("personal/setting")
public class PersonalSettingActivity extends BaseActivity
        implements View.OnClickListener, PersonalSettingContract.PersonalSettingView {


    /**
     * Found in initWidgets. userIdView, cacheSizeView and appVersionView are filled from local
     * sources in doAfterInit; contactView is filled only when updateInfo runs.
     */
    private TextView userInfoStateView, userIdView, cacheSizeView, contactView, appVersionView;
    private PersonalSettingPresenter presenter;
    /**
     * Null until the presenter delivers a model through updateInfo; copyContactInfo treats null as
     * having no contact info.
     */
    private PersonalSettingModel settingModel;
    /**
     * Elapsed-realtime stamp set in doAfterInit. Zero means nothing is pending, and
     * reportPageUseTime resets it to zero after sending.
     */
    private long pageEnterTime = 0;

    @Override
    public void doBeforeInit() {
        MethodBeat.i(12);
        super.doBeforeInit();
        // Guests count as not logged in here, so they are sent to login like signed-out users, and
        // this screen closes.
        if (AccountManager.isLoggedIn() && !ContextUtils.isGuestUser()) {
            // The presenter is created lazily and attached only if not already attached, so a
            // repeated call reuses it without attaching twice.
            if (null == presenter) {
                presenter = new PersonalSettingPresenter();
            }
            if (!presenter.isViewAttached()) {
                presenter.attachView(this);
            }
            presenter.loadData();
            MethodBeat.o(12);
        } else {
            LoginUiHelper.toLogin(this);
            finish();
            MethodBeat.o(12);
        }
    }


    @Override
    public StatusBarConfig getStatusBarConfig() {
        MethodBeat.i(13);
        StatusBarConfig statusBarConfig = new StatusBarConfig.StatusBarConfigBuilder()
                .setLightStatusBar(false)
                .setFitsSystemWindows(false)
                .build();
        MethodBeat.o(13);
        return statusBarConfig;
    }

    /**
     * Writes the status bar height into the placeholder's existing layout params. The cast
     * requires the placeholder's parent to be a LinearLayout.
     */
    private void adjustStatusBarHeight(View statusBarView) {
        MethodBeat.i(14);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        params.height = StatusBarUtil.getStatusBarHeight(this);
        MethodBeat.o(14);
    }

    @Override
    public void initWidgets() {
        MethodBeat.i(15);
        super.initWidgets();
        adjustStatusBarHeight(findViewById(R.id.view_status_bar));
        userInfoStateView = findViewById(R.id.tv_user_info_state);
        userIdView = findViewById(R.id.tv_user_id);
        contactView = findViewById(R.id.tv_contact_with_us);
        cacheSizeView = findViewById(R.id.tv_cache_size);
        appVersionView = findViewById(R.id.tv_app_version);
        // Each listed id must exist in the layout, since setClickListeners calls
        // setOnClickListener on the found view without a null check. All of them dispatch to
        // onClick.
        setClickListeners(R.id.iv_back,
                R.id.ll_user_info, R.id.ll_contact_with_us,
                R.id.ll_clear_cache, R.id.ll_check_upgrade,
                R.id.btn_logout, R.id.ll_about_us,
                R.id.ll_secret_deal, R.id.ll_user_deal);
        MethodBeat.o(15);
    }

    @Override
    public void doAfterInit() {
        MethodBeat.i(16);
        super.doAfterInit();
        // reportPageUseTime in onStop sends only while this stamp is above zero.
        pageEnterTime = SystemClock.elapsedRealtime();
        // presenter is null when doBeforeInit took the login branch, so refresh is skipped for a
        // screen that is already finishing.
        if (null != presenter) {
            presenter.refresh();
        }
        userIdView.setText(AccountManager.getMemberId());
        showCacheSize();
        appVersionView.setText(ContextUtils.getVersionName());
        reportPageView();
        MethodBeat.o(16);
    }

    /**
     * 进入个人中心页面上报事件
     */
    private void reportPageView() {
        MethodBeat.i(17);
        EventReporter.reportPageShow("system_set");
        MethodBeat.o(17);
    }

    /**
     * If reading the cache size throws, the view is set to an empty string.
     */
    private void showCacheSize() {
        MethodBeat.i(18);
        String cacheSize = "";
        try {
            cacheSize = FileUtil.getCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cacheSizeView.setText(cacheSize);
        MethodBeat.o(18);
    }

    private void setClickListeners(@IdRes int... ids) {
        MethodBeat.i(19);
        if (null != ids && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                findViewById(ids[i]).setOnClickListener(this);
            }
        }
        MethodBeat.o(19);
    }


    @Override
    public int getLayoutView() {
        return R.layout.personal_activity_personal_setting;
    }

    @Override
    protected void onStop() {
        MethodBeat.i(20);
        super.onStop();
        reportPageUseTime();
        MethodBeat.o(20);
    }

    /**
     * 上报当前页面使用时长
     */
    private void reportPageUseTime() {
        MethodBeat.i(21);
        // Sends the stored entry stamp and then zeroes it, so a second onStop without a new
        // doAfterInit sends nothing.
        if (pageEnterTime > 0) {
            EventReporter.report("system_set",
                    "page_use_time",
                    pageEnterTime
            );
            pageEnterTime = 0;
        }
        MethodBeat.o(21);
    }

    @Override
    public void onClick(View v) {
        MethodBeat.i(22);
        // Taps that ClickUtil reports as a fast double click are dropped before any id is matched.
        if (ClickUtil.isFastDoubleClick()) {
            MethodBeat.o(22);
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {//返回
            finish();
        } else if (id == R.id.ll_user_info) {//个人资料设置
            openUserInfoSetting();
        } else if (id == R.id.ll_contact_with_us) {//联系我们（复制联系方式）
            copyContactInfo();
        } else if (id == R.id.ll_clear_cache) {//清理缓存
            clearCache();
        } else if (id == R.id.ll_check_upgrade) {//检测更新
            checkUpgrade();
        } else if (id == R.id.btn_logout) {//退出登录
            logout();
        } else if (id == R.id.ll_about_us) {//关于我们
            openAboutUs();
        } else if (id == R.id.ll_user_deal) {//用户协议
            QWebViewActivity.start(
                    this,
                    "https://docs.example/pub/prd/aLHy.html?t=1579250236601"
            );
        } else if (id == R.id.ll_secret_deal) {//隐私条款
            QWebViewActivity.start(
                    this,
                    "https://docs.example/pub/prd/aBz2.html?t=1579250287737"
            );
        }
        MethodBeat.o(22);
    }


    /**
     * 打开关于我们页面
     */
    private void openAboutUs() {
        MethodBeat.i(23);
        Router.build("personal/about_us").go(this);
        MethodBeat.o(23);
    }

    /**
     * 进行检测升级
     */
    private void checkUpgrade() {
        MethodBeat.i(24);
        // The flags and the empty onFinished callback are passed as they are. The event below is
        // reported right after this call returns, without waiting for the callback.
        UpgradeManager.getInstance(this).checkUpgrade(this, true, false, new UpgradeCallback() {
            @Override
            public void onFinished() {

            }
        });
        EventReporter.report("system_set", "set_contactus", ReportParams.newBuilder().put("type", "set_update").build());
        MethodBeat.o(24);
    }


    private void clearCache() {
        MethodBeat.i(25);
        // Clears first, then re-reads the size so the view reflects the cleared cache.
        FileUtil.clearCache(this);
        ToastUtil.show(getApplicationContext(), "缓存清理成功");
        showCacheSize();
        EventReporter.report("system_set", "set_contactus", ReportParams.newBuilder().put("type", "set_clear").build());
        MethodBeat.o(25);
    }

    private void copyContactInfo() {
        MethodBeat.i(26);
        // Before updateInfo delivers a model, or when its contact string is empty, nothing is
        // copied and no toast appears. The click event below is still reported.
        String contactInfo = settingModel == null ? "" : settingModel.getContactInfo();
        if (!TextUtils.isEmpty(contactInfo)) {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("Label", contactInfo);
            cm.setPrimaryClip(data);
            ToastUtil.show(this, getString(R.string.copy_contact_info, contactInfo));
        }
        EventReporter.report("system_set", "set_contactus", ReportParams.newBuilder().put("type", "set_personal_info").build());
        MethodBeat.o(26);
    }

    private void logout() {
        MethodBeat.i(27);
        // The result arrives through the callback. Success closes this screen and then opens the
        // main tab, failure shows a toast, and cancel does nothing.
        ContextUtils.logout(this, new ContextUtils.LogoutCallback() {
            @Override
            public void onSuccess() {
                MethodBeat.i(10);
                finish();
                openMainTab();
                MethodBeat.o(10);
            }

            @Override
            public void onFailure() {
                MethodBeat.i(11);
                ToastUtil.show(PersonalSettingActivity.this, "登出失败，请稍后重试");
                MethodBeat.o(11);
            }

            @Override
            public void onCancel() {

            }
        });
        MethodBeat.o(27);
    }

    private void openMainTab() {
        MethodBeat.i(28);
        Bundle bundle = new Bundle();
        bundle.putString("key_main_tab", "ring");
        // CLEAR_TOP with SINGLE_TOP reuses a main activity already in the task. It removes the
        // screens above it and delivers the bundle to that instance instead of stacking a new one.
        Router.build("qkan://app/main_activity")
                .with(bundle)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .go(this);
        MethodBeat.o(28);
    }

    private void openUserInfoSetting() {
        MethodBeat.i(29);
        // Only the logged-in flag is checked here, unlike doBeforeInit, which also rejects guests.
        // An empty bundle is passed to the profile page.
        if (AccountManager.isLoggedIn()) {
            Bundle bundle = new Bundle();
            Router.build("personal/user_info_setting").with(bundle).go(this);
            EventReporter.report("system_set", "page_click_btn", ReportParams.newBuilder().put("type", "set_personal_info").build());
        } else {
            LoginUiHelper.toLogin(this);
        }
        MethodBeat.o(29);
    }


    @Override
    public void updateInfo(PersonalSettingModel model) {
        MethodBeat.i(30);
        // Stored for copyContactInfo. model must be non-null, since its contact info is read right
        // away.
        settingModel = model;
        contactView.setText(getString(R.string.contact_with_us, model.getContactInfo()));
        MethodBeat.o(30);
    }

    @Override
    public void showLoadingView() {
    }

    public void showNormalView() {

    }

    @Override
    public void showEmptyView(String message) {

    }

    @Override
    public void showExceptionView(String message) {

    }

    public Activity getHostActivity() {
        return this;
    }

}
