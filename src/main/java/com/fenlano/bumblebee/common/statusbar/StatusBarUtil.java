/*
 * Status bar helpers for an activity: the bar's height, and applying a StatusBarConfig as content
 * fitting plus system UI flags.
 */
package com.fenlano.bumblebee.common.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name; the result is 0 pixels when the resource isn't
        // found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Applies config to the activity's window; content that does not fit goes under a transparent bar. */
    public static void apply(Activity activity, StatusBarConfig config) {
        // The first child of the content frame is the layout given to setContentView, so apply
        // must run after it; without one, fitting is skipped.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (content != null) {
            content.setFitsSystemWindows(config.isFitsSystemWindows());
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!config.isFitsSystemWindows()) {
            // Content is laid out behind the bar, and the bar is made transparent so that content
            // shows through.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (config.isLightStatusBar()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces the whole visibility value, so flags set earlier elsewhere are cleared,
        // not kept.
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
