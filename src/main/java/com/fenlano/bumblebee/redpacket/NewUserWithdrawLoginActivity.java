/*
 * Login-prompt screen that the back key cannot close and that finishes itself once a logged-in,
 * non-guest account exists. It shows a packet amount read from preferences. Tapping any of three
 * views sends guests or signed-out users to login and marks a login request on
 * NewUserGuideService. onResume checks the account each time the screen returns, and when a tap
 * came first it also clears that request flag before finishing.
 */
package com.fenlano.bumblebee.redpacket;

import android.view.View;
import android.widget.TextView;

import com.jifen.framework.annotation.Route;
import com.jifen.framework.core.service.ServiceManager;
import com.jifen.open.biz.login.ui.LoginUiHelper;
import com.jifen.open.qbase.account.AccountManager;
import com.qtt.perfmonitor.trace.core.MethodBeat;
import com.fenlano.bumblebee.R;
import com.fenlano.bumblebee.common.statusbar.StatusBarConfig;
import com.fenlano.bumblebee.common.utils.EventReporter;
import com.fenlano.bumblebee.common.utils.PreferenceUtil;
import com.fenlano.bumblebee.common.utils.ContextUtils;
import com.fenlano.bumblebee.common.utils.ReportParams;
import com.fenlano.bumblebee.common.view.activity.BaseActivity;

/**
 * 引导用户登录的界面
 */

@Route("/new_user_withdraw_unlogin")
public class NewUserWithdrawLoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView withdrawView;
    private TextView appNameView;
    private TextView packetAmountView;
    /**
     * Set by any of the three click targets; onResume uses it to decide whether to also reset the
     * login-requested flag.
     */
    private boolean withdrawClicked;

    @Override
    public StatusBarConfig getStatusBarConfig() {
        MethodBeat.i(3862);
        StatusBarConfig statusBarConfig = new StatusBarConfig.StatusBarConfigBuilder()
                .setFitsSystemWindows(false)
                .setLightStatusBar(false)
                .build();
        MethodBeat.o(3862);
        return statusBarConfig;
    }

    @Override
    public int getLayoutView() {
        return R.layout.activity_new_user_withdraw_login;
    }

    @Override
    public void doBeforeInit() {
        MethodBeat.i(3863);
        super.doBeforeInit();
        MethodBeat.o(3863);
    }

    @Override
    protected void onResume() {
        MethodBeat.i(3864);
        super.onResume();
        // Both branches finish for a logged-in, non-guest account. Only the clicked branch clears
        // the flag that onClick set, so a login reached without a tap leaves the service flag as
        // it was.
        if (withdrawClicked) {
            if (AccountManager.isLoggedIn() && !ContextUtils.isGuestUser()) {
                ServiceManager.getService(NewUserGuideService.class).setLoginRequested(false);
                finish();
            }
        } else {
            if (AccountManager.isLoggedIn() && !ContextUtils.isGuestUser()) {
                //如果用户登录了而且不是未登录用户，则直接finish掉
                finish();
            }
        }
        MethodBeat.o(3864);
    }

    @Override
    public void initWidgets() {
        MethodBeat.i(3865);
        withdrawView = findViewById(R.id.tv_withdraw);
        appNameView = findViewById(R.id.tv_app_name);
        packetAmountView = findViewById(R.id.packet_amount);
        appNameView.setText("趣铃秀秀");
        // The stored int is divided by 10000 as a float and shown through string concatenation:
        // 15000 shows "1.5", and 30000 shows "3.0".
        float packetValue = PreferenceUtil.getInstance().getInt("key_new_comer_red") / 10000f;
        packetAmountView.setText(packetValue + "");
        withdrawView.setOnClickListener(this);
        findViewById(R.id.tv_withdraw_tips).setOnClickListener(this);
        findViewById(R.id.iv_arrow_right).setOnClickListener(this);
        EventReporter.reportShow("unkown", "card_window", ReportParams.newBuilder().put("type", "login_guidance").build());
        MethodBeat.o(3865);
    }

    @Override
    public void onClick(View v) {
        MethodBeat.i(3866);
        if (v.getId() == R.id.tv_withdraw || v.getId() == R.id.tv_withdraw_tips || v.getId() == R.id.iv_arrow_right) {
            //如果用户未登录或者登录了，但是是未登录用户，则引导用户进入登录界面
            if (ContextUtils.isGuestUser() || !AccountManager.isLoggedIn()) {
                LoginUiHelper.toLogin(this);
                // 通知后台服务，前端发起登录了
                ServiceManager.getService(NewUserGuideService.class).setLoginRequested(true);
            }
            withdrawClicked = true;
            EventReporter.report("unkown", "card_click_btn", ReportParams.newBuilder().put("context", "login_guidance").put("type", "confirm").build());
        }
        MethodBeat.o(3866);
    }

    /**
     * Left empty so the back key does not close this screen; within this class, finish is called
     * only from onResume.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MethodBeat.at(this, hasFocus);
    }
}
