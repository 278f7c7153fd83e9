/*
 * Non-cancelable dialog card for the new-user red packet, with two looks chosen by the received
 * flag. Texts and the flag must be set before bindViews runs, since bindViews, setupPrivacyLinks
 * and getDialogParams read them. The unreceived look shrinks the inherited image to an 80dp icon
 * and shows the agreement links. The received look shows the packet group and hides the links.
 * getPriority, getSubPriority and compete place the card among other popups.
 */
package com.fenlano.bumblebee.redpacket;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Group;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.jifen.framework.core.utils.ScreenUtil;
import com.jifen.qu.open.QWebViewActivity;
import com.jifen.qukan.pop.PopItem;
import com.jifen.qukan.ui.imageloader.ImageLoader;
import com.jifen.qukan.ui.imageloader.view.NetworkImageView;
import com.jifen.qukan.utils.FontSpan;
import com.qtt.perfmonitor.trace.core.MethodBeat;
import com.fenlano.bumblebee.R;
import com.fenlano.bumblebee.common.widgets.card.BaseCardDialog;

/**
 * 领取新手红包之后，弹出来的恭喜获得新手红包的界面
 */
public class RedPacketCard extends BaseCardDialog {


    private TextView awardView;
    private TextView confirmView;
    private TextView congratulationView;
    private ConstraintSet constraintSet;
    private String awardText;
    private String confirmText;
    private String congratulationText;
    private Group redPacketGroup;
    /**
     * Drives the background URL, the group and privacy visibility, and the icon resize; bindViews,
     * setupPrivacyLinks and getDialogParams read it.
     */
    private boolean received;
    private TextView privacyView;

    public RedPacketCard(@NonNull Context context) {
        super(context);
    }

    /**
     * The text setters only store values; bindViews applies each non-empty one, so they must be
     * called before it runs.
     */
    public void setAwardText(String awardText) {
        this.awardText = awardText;
    }

    public void setReceived(boolean received) {
        MethodBeat.i(3839);
        this.received = received;
        // Preloads the same background URL that getDialogParams later picks for this flag. In the
        // unreceived case it also preloads the icon that bindViews sets on the image view.
        ImageLoader.with(getContext()).load(received ? "https://static.example/png/bumblebee_recieve_new_user_red_packt.png" : "https://static.example/png/bumblebee_new_user_red_packt.png").preload();
        if (!this.received) {
            ImageLoader.with(getContext()).load("https://static.example/png/bumblebee_ic_new_user_red_packet.png").preload();
        }
        MethodBeat.o(3839);
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCongratulationText(String text) {
        congratulationText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MethodBeat.i(3840);
        super.onCreate(savedInstanceState);
        // Neither outside touches nor the back key dismiss the card.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        MethodBeat.o(3840);
    }

    @Override
    protected void onStart() {
        MethodBeat.i(3841);
        super.onStart();
        MethodBeat.o(3841);
    }

    @Override
    protected void bindViews() {
        MethodBeat.i(3842);
        constraintSet = new ConstraintSet();
        // Copies the root's current constraints, so applying them back changes only the image's
        // margin and size.
        constraintSet.clone((ConstraintLayout) findViewById(R.id.root_view));

        // Resizing runs only for an unreceived card whose inherited imageView is a
        // NetworkImageView. It gets a 30dp bottom margin and an 80 by 80dp box, and then the icon
        // image is loaded into it.
        if (null != imageView && imageView instanceof NetworkImageView && !received) {
            constraintSet.setMargin(imageView.getId(), ConstraintSet.BOTTOM, ScreenUtil.dp2px(30.00f));
            constraintSet.constrainWidth(imageView.getId(), ScreenUtil.dp2px(80f));
            constraintSet.constrainHeight(imageView.getId(), ScreenUtil.dp2px(80f));
            constraintSet.applyTo((ConstraintLayout) findViewById(R.id.root_view));
            ((NetworkImageView) imageView).setImage("https://static.example/png/bumblebee_ic_new_user_red_packet.png");
        }
        redPacketGroup = findViewById(R.id.group_red_packet);
        // The packet group shows only on the received look; setupPrivacyLinks applies the opposite
        // rule to the links.
        redPacketGroup.setVisibility(received ? View.VISIBLE : View.GONE);

        awardView = findViewById(R.id.tv_award);
        confirmView = findViewById(R.id.tv_confirm);
        congratulationView = findViewById(R.id.tv_congratulation);
        privacyView = findViewById(R.id.tv_privacy);
        // An empty text leaves whatever the layout already holds in that view.
        if (!TextUtils.isEmpty(awardText)) {
            awardView.setText(buildAwardText(awardText));
        }

        if (!TextUtils.isEmpty(confirmText)) {
            // Short labels get the larger size: 4 characters give 19sp, 5 or more give 14sp.
            confirmView.setTextSize(confirmText.length() <= 4 ? 19f : 14f);
            confirmView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(congratulationText)) {
            congratulationView.setText(congratulationText);
        }

        setupPrivacyLinks();
        MethodBeat.o(3842);
    }

    private void setupPrivacyLinks() {
        MethodBeat.i(3843);
        String privacyText = "开启红包即同意《用户协议》和《隐私协议》";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(privacyText);
        // Both titles are part of the fixed text above, so indexOf finds them. The end is the
        // start plus the title length, so the span covers the brackets too.
        int userDealStart = spannableStringBuilder.toString().indexOf("《用户协议》");
        int userDealEnd = userDealStart + "《用户协议》".length();
        ClickableSpan userDealSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                MethodBeat.i(3853);
                QWebViewActivity.start(
                        RedPacketCard.this.getContext(),
                        "https://docs.example/pub/prd/aLHy.html?t=1579250236601"
                );
                MethodBeat.o(3853);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                MethodBeat.i(3854);
                super.updateDrawState(ds);
                // Colors the link and removes the default underline after the base paint setup.
                ds.setColor(Color.parseColor("#FFF9CE16"));
                ds.setUnderlineText(false);
                MethodBeat.o(3854);
            }
        };
        spannableStringBuilder.setSpan(
                userDealSpan,
                userDealStart,
                userDealEnd,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
        );


        int privacyStart = spannableStringBuilder.toString().indexOf("《隐私协议》");
        int privacyEnd = privacyStart + "《隐私协议》".length();
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                MethodBeat.i(3813);
                QWebViewActivity.start(
                        RedPacketCard.this.getContext(),
                        "https://docs.example/pub/prd/aBz2.html?t=1579250287737"
                );
                MethodBeat.o(3813);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                MethodBeat.i(3814);
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FFF9CE16"));
                ds.setUnderlineText(false);
                MethodBeat.o(3814);
            }
        };
        spannableStringBuilder.setSpan(
                privacySpan,
                privacyStart,
                privacyEnd,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // LinkMovementMethod routes taps on the text to the ClickableSpan onClick handlers.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyView.setText(spannableStringBuilder);
        privacyView.setVisibility(received ? View.GONE : View.VISIBLE);
        MethodBeat.o(3843);
    }

    @Override
    public int getPriority() {
        return 4099;
    }

    @Override
    public int getSubPriority() {
        return 5;
    }

    /**
     * Another popup with priority at least 4099 or sub-priority at least 5 (this card's own values)
     * is set to state 2 and 1 is returned. Any other popup gets state 1 and 2 is returned.
     */
    @Override
    public int compete(PopItem popup) {
        MethodBeat.i(3844);
        // Priority is checked before sub-priority, and either one alone is enough. For example, a
        // popup with priority 10 and sub-priority 5 still gets state 2, and 1 is returned.
        if (popup.getPriority() >= 4099) {
            popup.setShowState(2);
            MethodBeat.o(3844);
            return 1;
        }
        if (popup.getSubPriority() >= 5) {
            popup.setShowState(2);
            MethodBeat.o(3844);
            return 1;
        }
        popup.setShowState(1);
        MethodBeat.o(3844);
        return 2;
    }


    private SpannableStringBuilder buildAwardText(String awardText) {
        MethodBeat.i(3845);
        SpannableStringBuilder builder = new SpannableStringBuilder(awardText);
        // An empty string returns the builder with no spans; otherwise the font span and its style
        // span both cover the whole text.
        if (!TextUtils.isEmpty(awardText)) {
            builder.setSpan(
                    FontSpan.create(getContext()),
                    0,
                    awardText.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            builder.setSpan(
                    FontSpan.create(getContext()).createStyleSpan(),
                    0,
                    awardText.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        MethodBeat.o(3845);
        return builder;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.app_dialog_red_packet_card;
    }

    @Override
    protected boolean needsBackground() {
        return true;
    }

    @Override
    protected Object[] getDialogParams() {
        MethodBeat.i(3846);
        // Width 270dp and height 319dp converted to pixels, then the background URL matching
        // received, the same URL that setReceived preloads.
        Object[] params = new Object[]{
                ScreenUtil.dp2px(270f),
                ScreenUtil.dp2px(319f),
                received ? "https://static.example/png/bumblebee_recieve_new_user_red_packt.png" : "https://static.example/png/bumblebee_new_user_red_packt.png"
        };
        MethodBeat.o(3846);
        return params;
    }

    @Override
    public void dismiss() {
        MethodBeat.i(3847);
        super.dismiss();
        MethodBeat.o(3847);
    }

    @Override
    protected void onShown() {
        MethodBeat.i(3848);
        super.onShown();
        MethodBeat.o(3848);
    }

    @Override
    protected void onCloseRequested() {
        MethodBeat.i(3849);
        super.onCloseRequested();
        // After the base handling, the card is dismissed directly.
        dismiss();
        MethodBeat.o(3849);
    }

}
