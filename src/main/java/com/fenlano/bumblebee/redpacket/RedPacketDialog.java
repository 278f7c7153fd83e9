/*
 * Shows a full-screen popup that cannot be cancelled and has two states: a terms-agreement panel
 * when the user has not yet agreed, and a red packet guide once they have. onStart reports a show
 * event, stretches the window and posts a sticky PopupStateEvent(1). It then reads the stored
 * agreement flag into isPrivacyPending, and showContent inflates and binds the layout that flag
 * selects. Agreeing swaps the panel in place for the guide and stores the flag. Declining
 * dismisses the dialog and cleans the application task. The pop-queue overrides give the dialog a
 * fixed priority and decide how it competes with incoming popups.
 */
package com.fenlano.bumblebee.redpacket;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jifen.framework.router.Router;
import com.jifen.open.common.base.BaseApplication;
import com.jifen.qu.open.QWebViewActivity;
import com.jifen.qukan.dialog.BaseDialog;
import com.jifen.qukan.pop.PopItem;
import com.jifen.qukan.pop.event.PopEvent;
import com.qtt.perfmonitor.trace.core.MethodBeat;
import com.fenlano.bumblebee.R;
import com.fenlano.bumblebee.common.utils.EventReporter;
import com.fenlano.bumblebee.common.utils.PreferenceUtil;
import com.fenlano.bumblebee.common.utils.ReportParams;
import com.fenlano.bumblebee.redpacket.model.RedPacketRenderEvent;
import com.fenlano.bumblebee.video.detail.model.PopupStateEvent;

import org.greenrobot.eventbus.EventBus;

public class RedPacketDialog extends BaseDialog implements View.OnClickListener {

    /**
     * These guide-layout views stay null while the agreement layout is showing.
     */
    private ImageView openPacketImage;
    private ImageView closeImage;
    private TextView sendPacketText;
    private TextView protocolText;
    /**
     * These agreement-layout views are bound only when isPrivacyPending is true at showContent
     * time.
     */
    private TextView positiveButton;
    private TextView negativeButton;
    /**
     * Set to true in onStart when no agreement is stored, and cleared when the user declines.
     */
    private boolean isPrivacyRequired;
    /**
     * Selects both the layout and the binding in showContent, so it must be changed before
     * showContent is called again.
     */
    private boolean isPrivacyPending;

    public RedPacketDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MethodBeat.i(3817);
        super.onCreate(savedInstanceState);
        // With both settings off, back and outside touches do nothing, so the user must use one of
        // the dialog's own buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        MethodBeat.o(3817);
    }

    @Override
    protected void onStart() {
        MethodBeat.i(3818);
        super.onStart();
        // onStart runs on every show, so every display of the dialog is reported once.
        EventReporter.reportShow("unkown", "card_window", ReportParams.newBuilder().put("type", "new_bonus").build());
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // MATCH_PARENT in both directions lets the layout cover the whole screen instead of
            // the dialog's wrapped size.
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(params);
        }
        // The event is sticky, so subscribers registered later still see state 1; only the close
        // button posts state 2.
        EventBus.getDefault().postSticky(new PopupStateEvent(1));

        // The default of false means that on first run, with no stored key, both flags become true
        // and the agreement panel is shown.
        isPrivacyPending = isPrivacyRequired = !PreferenceUtil.getInstance().getBoolean("key_has_agreed_privacy", false);
        showContent();
        MethodBeat.o(3818);
    }

    private void showContent() {
        MethodBeat.i(3819);
        // setContentView replaces the whole view tree, so views bound from the previous layout are
        // detached after a switch.
        setContentView(getLayoutId());
        if (isPrivacyPending) {
            bindProtocolViews();
        } else {
            bindUnloginViews();
        }
        MethodBeat.o(3819);
    }

    private void bindProtocolViews() {
        MethodBeat.i(3820);
        positiveButton = findViewById(R.id.tv_positive);
        negativeButton = findViewById(R.id.tv_negative);
        protocolText = findViewById(R.id.tv_protocol);
        setupProtocolLinks();
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        MethodBeat.o(3820);
    }

    private void bindUnloginViews() {
        MethodBeat.i(3821);
        openPacketImage = findViewById(R.id.iv_open_red_packet);
        closeImage = findViewById(R.id.iv_close);
        sendPacketText = findViewById(R.id.tv_send_red_packet);
        // mutate gives this view its own drawable state, so the grey tint does not spread to other
        // users of the same icon drawable.
        closeImage.getDrawable().mutate().setColorFilter(Color.parseColor("#BCBCBC"), PorterDuff.Mode.SRC_ATOP);
        // The string resource's format placeholder is filled with a fixed app name.
        sendPacketText.setText(String.format(getContext().getResources().getString(R.string.guide_dailog_send_packet), "趣铃秀秀"));
        openPacketImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        MethodBeat.o(3821);
    }

    private void setupProtocolLinks() {
        MethodBeat.i(3822);
        String noticeAllStr = "查看完整版《用户协议》及《隐私协议》";
        String userDealStr = "《用户协议》";
        String privacyStr = "《隐私协议》";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(noticeAllStr);

        // Both link texts are literals inside noticeAllStr, so indexOf never returns -1. For
        // example, the user-terms link covers indexes 5 to 11 of the 18-character string, and the
        // privacy link covers 12 to 18.
        int start = spannableString.toString().indexOf(userDealStr);
        int end = start + userDealStr.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                MethodBeat.i(3834);
                // Opens the user terms page in the in-app web view.
                QWebViewActivity.start(getContext(), "https://agreement.example/pub/prd/aLHy.html?t=1579250236601");
                MethodBeat.o(3834);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                MethodBeat.i(3835);
                // The default link state is applied first, then overridden with a yellow colour
                // and no underline.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FFF9CE16"));
                ds.setUnderlineText(false);
                MethodBeat.o(3835);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = spannableString.toString().indexOf(privacyStr);
        end = start + privacyStr.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                MethodBeat.i(3857);
                // Opens the privacy terms page in the in-app web view.
                QWebViewActivity.start(getContext(), "https://agreement.example/pub/prd/aBz2.html?t=1579250287737");
                MethodBeat.o(3857);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                MethodBeat.i(3858);
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FFF9CE16"));
                ds.setUnderlineText(false);
                MethodBeat.o(3858);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans, so the
        // links would not respond.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(spannableString);
        MethodBeat.o(3822);
    }

    private int getLayoutId() {
        // The agreement layout and the guide layout provide the two id sets used by the two bind
        // methods.
        return isPrivacyPending ? R.layout.app_view_protocol : R.layout.app_view_unlogin_guide;
    }

    @Override
    public PopItem getPopItem(Context context) {
        // Returns no PopItem, always allows showing, and reports a fixed priority of 4100 with the
        // largest possible sub-priority.
        return null;
    }

    @Override
    public boolean shouldShow(PopEvent event) {
        return true;
    }

    @Override
    public int getPriority() {
        return 4100;
    }

    @Override
    public int getSubPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int compete(PopItem incoming) {
        MethodBeat.i(3823);
        // An incoming popup with priority 4100 or higher, or with an unlimited sub-priority, is set
        // to state 2 and the result is 1; otherwise the result is 2.
        boolean shouldCancel = incoming.getPriority() >= 4100 || incoming.getSubPriority() >= Integer.MAX_VALUE;
        if (shouldCancel) {
            incoming.setShowState(2);
        }
        MethodBeat.o(3823);
        return shouldCancel ? 1 : 2;
    }

    @Override
    public void onClick(View view) {
        MethodBeat.i(3824);
        if (view.getId() == R.id.tv_positive) {
            // The flag must be cleared before showContent so that getLayoutId picks the guide
            // layout; the agreement is stored only after the swap.
            isPrivacyPending = false;
            EventBus.getDefault().post(new RedPacketRenderEvent());
            showContent();
            PreferenceUtil.getInstance().putBoolean("key_has_agreed_privacy", true);
        } else if (view.getId() == R.id.tv_negative) {
            isPrivacyRequired = false;
            // Declining dismisses the dialog and then cleans the application task, without storing
            // any agreement.
            dismiss();
            BaseApplication.getInstance().cleanTask();
        } else if (view.getId() == R.id.iv_open_red_packet) {
            // 跳转页面
            openWithdrawPage();
            // Opening the packet routes to the withdraw page, reports "confirm" and dismisses the
            // dialog, but posts no PopupStateEvent.
            reportCardClick("confirm", true);
            dismiss();
        } else if (view.getId() == R.id.iv_close) {
            dismiss();
            // Only the close button posts the sticky state-2 event that follows the state 1 posted
            // in onStart.
            EventBus.getDefault().postSticky(new PopupStateEvent(2));
            reportCardClick("cancel", true);
        }
        MethodBeat.o(3824);
    }

    private void reportCardClick(String type, boolean status) {
        MethodBeat.i(3825);
        // The "context" parameter is always "new_bonus", matching the show report; status is "1"
        // or "0".
        EventReporter.reportClick("unkown", "card_click_btn",
                ReportParams.newBuilder()
                        .put("type", type)
                        .put("context", "new_bonus")
                        .put("status", status ? "1" : "0")
                        .build());
        MethodBeat.o(3825);
    }

    private void openWithdrawPage() {
        MethodBeat.i(3826);
        Router.build("/new_user_withdraw_unlogin").go(getContext());
        MethodBeat.o(3826);
    }

    @Override
    public void dismiss() {
        MethodBeat.i(3827);
        // Dismissal behaviour is left entirely to BaseDialog.
        super.dismiss();
        MethodBeat.o(3827);
    }
}
