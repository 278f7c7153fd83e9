package com.fenlano.bumblebee.common.medal;

/**
 * A medal bubble: its icon url and its text.
 */
public class BumblebeeMedalModel {

    private String icon;
    private String toast;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
