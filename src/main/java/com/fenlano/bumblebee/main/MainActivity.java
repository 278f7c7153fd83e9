/*
 * Builds a column with an empty filler above a row of tabs, taken in order from BottomTabManager.
 * Each tab's key is kept as its view tag. selectTab colours the tab whose tag matches a key. It
 * runs at creation and again in onNewIntent, so routing back here with a "key_main_tab" extra
 * switches tabs without a new screen.
 */
package com.fenlano.bumblebee.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jifen.framework.annotation.Route;
import com.jifen.open.qbase.account.AccountManager;
import com.jifen.qukan.pop.DialogManager;
import com.fenlano.bumblebee.bottomtab.BottomTabManager;
import com.fenlano.bumblebee.common.utils.ContextUtils;
import com.fenlano.bumblebee.common.utils.PreferenceUtil;
import com.fenlano.bumblebee.redpacket.RedPacketDialog;

import java.util.Map;

/**
 * The launcher screen: the bottom tabs, with the one named by the "key_main_tab" extra selected.
 * Until the user has agreed to the privacy terms and logged in, it starts with the new-user red
 * packet dialog.
 */
@Route("qkan://app/main_activity")
public class MainActivity extends Activity {

    /**
     * The extra NavigationUtils.toMainTab fills.
     */
    public static final String KEY_MAIN_TAB = "key_main_tab";

    private LinearLayout tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 makes the filler take all spare height, which pushes the tab row
        // to the bottom.
        root.addView(new View(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        tabBar = new LinearLayout(this);
        // The map keeps insertion order, so the tabs read ring, video, task, mine from left to
        // right.
        for (Map.Entry<String, String> tab : BottomTabManager.getTabs().entrySet()) {
            TextView tabView = new TextView(this);
            tabView.setText(tab.getValue());
            tabView.setTag(tab.getKey());
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(0, 24, 0, 24);
            tabView.setOnClickListener(v -> selectTab((String) v.getTag()));
            // Width 0 with weight 1 each splits the row evenly, a quarter per tab for the four
            // tabs.
            tabBar.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // The first tab (ring) is selected first, so a tab stays selected when the extra below is
        // missing or unknown.
        selectTab(BottomTabManager.getTabs().keySet().iterator().next());
        selectTab(getIntent().getStringExtra(KEY_MAIN_TAB));
        // The dialog shows if any holds: privacy not yet agreed, not logged in, or logged in as a
        // guest.
        if (!PreferenceUtil.getInstance().getBoolean("key_has_agreed_privacy", false)
                || !AccountManager.isLoggedIn() || ContextUtils.isGuestUser()) {
            DialogManager.showDialog(this, new RedPacketDialog(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept so later getIntent calls see the newest extras.
        setIntent(intent);
        selectTab(intent.getStringExtra(KEY_MAIN_TAB));
    }

    /** An unknown or missing key leaves the current tab selected. */
    private void selectTab(String key) {
        // The tab views were built from the same map, so any key that passes this check matches
        // exactly one tab.
        if (key == null || !BottomTabManager.getTabs().containsKey(key)) {
            return;
        }
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView tabView = (TextView) tabBar.getChildAt(i);
            boolean selected = key.equals(tabView.getTag());
            tabView.setSelected(selected);
            // The selected tab is orange and the rest are grey.
            tabView.setTextColor(selected ? Color.parseColor("#FF8A00") : Color.GRAY);
        }
    }
}
