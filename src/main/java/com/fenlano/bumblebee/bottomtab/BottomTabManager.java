package com.fenlano.bumblebee.bottomtab;

import java.util.LinkedHashMap;

/**
 * The main screen's bottom tabs, key to label, in display order.
 */
public class BottomTabManager {

    private static final LinkedHashMap<String, String> TABS = new LinkedHashMap<>();

    static {
        TABS.put("ring", "铃声");
        TABS.put("video", "视频");
        TABS.put("task", "任务");
        TABS.put("mine", "我的");
    }

    public static LinkedHashMap<String, String> getTabs() {
        return TABS;
    }
}
