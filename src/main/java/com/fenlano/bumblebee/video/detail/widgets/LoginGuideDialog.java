/*
 * Full-screen dialog that invites the user to log in and reports when it is shown, confirmed, or
 * closed without confirming. show() sizes the window to the screen, inflates the layout and
 * attaches a click handler to the guide area. That handler reports the confirm and, unless the
 * user is already a logged-in non-guest, opens the login screen and dismisses. The confirmed field
 * links the handler to dismiss(): it suppresses the cancel report and is reset after every
 * dismiss. The pop-queue overrides give the dialog a fixed rank and decide how it competes with
 * other pops.
 */
package com.fenlano.bumblebee.video.detail.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jifen.open.biz.login.ui.LoginUiHelper;
import com.jifen.qukan.pop.PopItem;
import com.qtt.perfmonitor.trace.core.MethodBeat;
import com.fenlano.bumblebee.common.utils.ReportParams;
import com.fenlano.bumblebee.common.utils.ContextUtils;
import com.fenlano.bumblebee.common.utils.EventReporter;
import com.fenlano.bumblebee.video.R;

public class LoginGuideDialog extends com.jifen.qukan.dialog.BaseDialog {

    private Context context;
    /**
     * Set by the confirm click and cleared after each dismiss, so a dismissal reports cancel only
     * if no confirm came before it.
     */
    private boolean confirmed;
    /**
     * Passed as the page argument of every report; it stays null unless setSource is called before
     * show.
     */
    private String source;

    public LoginGuideDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
        this.context = context;
    }

    public void setSource(String source) {
        this.source = source;
    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        MethodBeat.i(885);
        super.onCreate(savedInstanceState);
        MethodBeat.o(885);
    }

    @Override
    public void dismiss() {
        MethodBeat.i(886);
        super.dismiss();
        // Runs after super.dismiss(), so every dismiss call, including the one from the confirm
        // handler, goes through the cancel check and the flag reset.
        reportCancel();
        MethodBeat.o(886);
    }

    private void reportCancel() {
        MethodBeat.i(887);
        if (!confirmed) {
            EventReporter.reportClick(source, "card_click_btn", ReportParams.newBuilder()
                    .put("type", "cancel")
                    .put("context", "login_guidance")
                    .build());
        }
        // Reset so the next showing of the same instance starts unconfirmed.
        confirmed = false;
        MethodBeat.o(887);
    }

    @Override public void onDetachedFromWindow() {
        MethodBeat.i(888);
        super.onDetachedFromWindow();
        MethodBeat.o(888);
    }

    @Override
    public PopItem getPopItem(Context context) {
        return null;
    }

    @Override
    public boolean shouldShow(com.jifen.qukan.pop.event.PopEvent event) {
        return true;
    }

    @Override
    public int getPriority() {
        // compete uses this same value as its threshold for other pops.
        return 4100;
    }

    @Override
    public int getSubPriority() {
        return Integer.MAX_VALUE;
    }

    // Always marks the other pop with state 2; returns 2 only when it ranks below this dialog on both priorities.
    @Override
    public int compete(PopItem pop) {
        MethodBeat.i(889);
        // For example, a pop with priority 4100 takes this branch and yields 1. A pop with
        // priority 4000 and sub-priority 10 reaches the second check and yields 2, while
        // sub-priority Integer.MAX_VALUE falls through to 1.
        if (pop.getPriority() >= 4100) {
            pop.setShowState(2);
            MethodBeat.o(889);
            return 1;
        }

        pop.setShowState(2);
        if (pop.getSubPriority() < Integer.MAX_VALUE) {
            MethodBeat.o(889);
            return 2;
        } else {
            MethodBeat.o(889);
        }

        return 1;
    }

    @Override public void show() {
        MethodBeat.i(890);
        super.show();

        if (getContext() != null) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Zero decor padding together with MATCH_PARENT on both sides lets the layout cover
            // the whole window.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(attr);
            // Inflated anew on every show and set as the window's content, replacing any earlier
            // view.
            View dialogContent =
                    LayoutInflater.from(getContext()).inflate(R.layout.video_dialog_login_guide, null);
            TextView tvSend = dialogContent.findViewById(R.id.tv_send);
            if (tvSend != null) {
                tvSend.setText(String.format(getContext().getResources()
                                .getString(R.string.guide_login_send_package),
                        "趣铃秀秀"));
            }
            getWindow().setContentView(dialogContent);
            getWindow().findViewById(R.id.rl_unlogin_guide).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    MethodBeat.i(884);
                    EventReporter.reportClick(source, "card_click_btn", ReportParams.newBuilder()
                            .put("type", "confirm")
                            .put("context", "login_guidance")
                            .build());
                    confirmed = true;
                    // An already logged-in non-guest leaves the dialog open with confirmed still
                    // true, so a later dismiss skips the cancel report.
                    if (!ContextUtils.isGuestUser()
                            && com.jifen.open.qbase.account.AccountManager.isLoggedIn()) {
                        MethodBeat.o(884);
                        return;
                    }
                    LoginUiHelper.toLogin(LoginGuideDialog.this.getContext());
                    LoginGuideDialog.this.dismiss();
                    MethodBeat.o(884);
                }
            });
        }
        // Sent on every show, even when the context check above skipped the layout setup.
        EventReporter.reportShow(source, "card_window", ReportParams.newBuilder().put("type", "login_guidance").build());
        MethodBeat.o(890);
    }
}
