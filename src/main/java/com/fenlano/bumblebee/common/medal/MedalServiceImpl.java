/*
 * Builds a horizontal bubble on the application context, with the icon loaded from the model's url
 * beside white text holding the model's toast. It then shows the bubble as a custom toast near the
 * top of the screen.
 */
package com.fenlano.bumblebee.common.medal;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jifen.open.common.base.BaseApplication;
import com.jifen.qukan.ui.imageloader.view.NetworkImageView;

/**
 * Shows a medal as a bubble at the top of the screen: its icon beside its text.
 */
public class MedalServiceImpl implements MedalService {

    @Override
    public void showMedal(BumblebeeMedalModel model) {
        Context context = BaseApplication.getInstance();
        LinearLayout bubble = new LinearLayout(context);
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        // ARGB colour: alpha 0xE6 (230 of 255, about 90% opaque) over dark grey.
        bubble.setBackgroundColor(0xE6333333);
        // Padding and the 64 by 64 icon size are raw pixels, not dp, so they look smaller on
        // denser screens.
        bubble.setPadding(24, 16, 24, 16);
        NetworkImageView icon = new NetworkImageView(context);
        icon.setImage(model.getIcon());
        bubble.addView(icon, new LinearLayout.LayoutParams(64, 64));
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setText(model.getToast());
        bubble.addView(text);
        Toast toast = new Toast(context);
        toast.setView(bubble);
        // Centred horizontally, 160 pixels down from the top edge.
        toast.setGravity(Gravity.TOP, 0, 160);
        toast.show();
    }
}
