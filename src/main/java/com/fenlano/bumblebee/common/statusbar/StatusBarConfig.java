/*
 * Holds two immutable status bar choices, made only through the nested builder, which
 * StatusBarUtil.apply reads. A true lightStatusBar sets the light-status-bar flag, which draws
 * dark icons.
 */
package com.fenlano.bumblebee.common.statusbar;

/**
 * How a screen treats the status bar: dark or light icons, and whether its content is kept below it.
 */
public class StatusBarConfig {

    private final boolean lightStatusBar;
    private final boolean fitsSystemWindows;

    /**
     * Private, so every instance comes from StatusBarConfigBuilder.build.
     */
    private StatusBarConfig(boolean lightStatusBar, boolean fitsSystemWindows) {
        this.lightStatusBar = lightStatusBar;
        this.fitsSystemWindows = fitsSystemWindows;
    }

    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    public boolean isFitsSystemWindows() {
        return fitsSystemWindows;
    }

    public static class StatusBarConfigBuilder {
        private boolean lightStatusBar;
        /**
         * True by default, so a bare build() (BaseActivity's default) keeps content below the bar
         * with dark icons off.
         */
        private boolean fitsSystemWindows = true;

        public StatusBarConfigBuilder setLightStatusBar(boolean lightStatusBar) {
            this.lightStatusBar = lightStatusBar;
            return this;
        }

        public StatusBarConfigBuilder setFitsSystemWindows(boolean fitsSystemWindows) {
            this.fitsSystemWindows = fitsSystemWindows;
            return this;
        }

        public StatusBarConfig build() {
            return new StatusBarConfig(lightStatusBar, fitsSystemWindows);
        }
    }
}
