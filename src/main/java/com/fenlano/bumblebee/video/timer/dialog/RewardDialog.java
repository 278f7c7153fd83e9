/*
 * Builds a white, vertical dialog in code and fills it from a Params object: the reward line, the
 * daily tip, an optional patch image that opens its ad URL in QWebViewActivity, a video button and
 * a close text. setParams must run before the video button is clicked, because playVideo reads the
 * slot id and the toast from the stored params. setAdHasntRewarded only stores a flag, and
 * applyAdHasntRewarded turns it into the button's visibility. Once a reward video has run to
 * completion and its ad is closed, the dialog clears the flag and hides the button itself.
 */
package com.fenlano.bumblebee.video.timer.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.IMultiAdObject;
import com.jifen.qkui.toast.ToastUtil;
import com.jifen.qu.open.QWebViewActivity;
import com.jifen.qukan.dialog.BaseDialog;
import com.jifen.qukan.ui.imageloader.view.NetworkImageView;
import com.fenlano.bumblebee.common.utils.AdLoader;
import com.fenlano.bumblebee.common.utils.EventReporter;
import com.fenlano.bumblebee.common.utils.ReportParams;

/**
 * The task center's reward dialog: the reward just earned, the daily tip, the patch image that
 * opens its ad page and, while the video reward is unclaimed, a button that plays the reward video
 * for more.
 */
public class RewardDialog extends BaseDialog {

    /**
     * Ad type given by the caller; it is used only as the "type" value of the show report.
     */
    private final String adType;
    private final TextView rewardView;
    private final TextView dailyView;
    private final NetworkImageView patchView;
    private final TextView videoButton;
    /**
     * Null until setParams is called, and the video click handler dereferences it.
     */
    private Params params;
    private String source;
    /**
     * Whether the video reward is still unclaimed; the video listener clears it after a completed
     * view.
     */
    private boolean adHasntRewarded;

    public RewardDialog(Activity activity, String adType) {
        super(activity);
        setOwnerActivity(activity);
        this.adType = adType;
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // Padding and the patch height of 240 are raw pixels, while the sizes given to addText are
        // in sp.
        root.setPadding(48, 48, 48, 48);
        // Children are added in a fixed order: reward text at index 0, daily tip 1, patch image 2,
        // video button 3, close text 4. Code that looks views up by index depends on this order.
        rewardView = addText(root, 22, Color.parseColor("#FF5A00"));
        dailyView = addText(root, 14, Color.DKGRAY);
        patchView = new NetworkImageView(context);
        patchView.setVisibility(View.GONE);
        root.addView(patchView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 240));
        videoButton = addText(root, 16, Color.WHITE);
        videoButton.setBackgroundColor(Color.parseColor("#FF8A00"));
        videoButton.setPadding(32, 16, 32, 16);
        videoButton.setVisibility(View.GONE);
        // The click reuses the constructor's activity both to show the ad and to host the failure
        // toast.
        videoButton.setOnClickListener(v -> playVideo(activity));
        TextView close = addText(root, 14, Color.GRAY);
        close.setText("关闭");
        close.setOnClickListener(v -> dismiss());
        setContentView(root);
    }

    /**
     * Creates a centred text view, appends it to root at wrap-content size and returns it so the
     * caller can style it further.
     */
    private static TextView addText(LinearLayout root, int sizeSp, int color) {
        TextView view = new TextView(root.getContext());
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setParams(Params params) {
        this.params = params;
        // Joins the toast and the amount with " +", so "签到成功" and 10 give "签到成功 +10".
        rewardView.setText(params.rewardToast + " +" + params.rewardAmount);
        dailyView.setText(params.dailyToast);
        // With no patch image URL the image view stays GONE and gets no click handler, so the ad
        // page can't be opened from it.
        if (!TextUtils.isEmpty(params.defaultPatchImg)) {
            patchView.setVisibility(View.VISIBLE);
            patchView.setImage(params.defaultPatchImg);
            patchView.setOnClickListener(v -> QWebViewActivity.start(getContext(), params.defaultPatchAdUrl));
        }
        // The text is set even while the button is hidden, so a later applyAdHasntRewarded shows
        // it ready.
        videoButton.setText(params.videoToast + " +" + params.videoRewardAmount);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setAdHasntRewarded(boolean adHasntRewarded) {
        this.adHasntRewarded = adHasntRewarded;
    }

    /** Offers the reward video while its reward is unclaimed. */
    public void applyAdHasntRewarded() {
        // Call this after setAdHasntRewarded, because the setter doesn't touch the view.
        videoButton.setVisibility(adHasntRewarded ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the dialog starts, a show event for "reward_dialog" is reported with the
        // stored source and the ad type.
        EventReporter.reportShow(source, "reward_dialog", ReportParams.newBuilder().put("type", adType).build());
    }

    private void playVideo(Activity activity) {
        // Loads a reward video for the slot in params, on the platform AdLoader resolves. When it
        // loads it is shown over the activity; when it fails a toast appears and the dialog is
        // unchanged.
        AdLoader.loadRewardVideo(params.videoSlotId, AdLoader.resolvePlatform(AdLoader.getAdPlatform()), new AdLoader.Callback() {
            @Override
            public void onAdLoaded(IMultiAdObject object) {
                object.showRewardVideo(activity);
            }

            @Override
            public void onAdFailed(String message) {
                ToastUtil.show(activity, "视频加载失败，请稍后重试");
            }
        }, new AdRequestParam.ADRewardVideoListener() {
            // Per-play state: each click creates a new listener, so a completion from an earlier
            // play never counts for a later one.
            private boolean completed;

            @Override
            public void onAdShow(Bundle bundle) {
            }

            @Override
            public void onAdClick(Bundle bundle) {
            }

            @Override
            public void onAdClose(Bundle bundle) {
                // Only a close that follows onVideoComplete claims the reward; a skipped or failed
                // video leaves the button in place.
                if (completed) {
                    adHasntRewarded = false;
                    applyAdHasntRewarded();
                    ToastUtil.show(activity, params.videoToast);
                }
            }

            @Override
            public void onReward(Bundle bundle) {
            }

            @Override
            public void onVideoComplete(Bundle bundle) {
                completed = true;
            }

            @Override
            public void onVideoError(Bundle bundle) {
            }

            @Override
            public void onSkippedVideo(Bundle bundle) {
            }
        });
    }

    /** What the page sends for the dialog. */
    public static class Params {
        public final String videoSlotId;
        public final String videoToast;
        public final int videoRewardAmount;
        public final String rewardToast;
        public final int rewardAmount;
        public final String ipaSlotId;
        public final String paSlotId;
        public final String dailyToast;
        public final String defaultPatchImg;
        public final String defaultPatchAdUrl;

        /**
         * Plain holder that takes the values in field order and checks nothing, so nulls reach the
         * dialog's texts as given.
         */
        public Params(String videoSlotId, String videoToast, int videoRewardAmount, String rewardToast, int rewardAmount,
                      String ipaSlotId, String paSlotId, String dailyToast, String defaultPatchImg, String defaultPatchAdUrl) {
            this.videoSlotId = videoSlotId;
            this.videoToast = videoToast;
            this.videoRewardAmount = videoRewardAmount;
            this.rewardToast = rewardToast;
            this.rewardAmount = rewardAmount;
            this.ipaSlotId = ipaSlotId;
            this.paSlotId = paSlotId;
            this.dailyToast = dailyToast;
            this.defaultPatchImg = defaultPatchImg;
            this.defaultPatchAdUrl = defaultPatchAdUrl;
        }
    }
}
