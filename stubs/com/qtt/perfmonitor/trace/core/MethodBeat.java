// Stand-in for the method-trace performance monitor: it records nothing.
package com.qtt.perfmonitor.trace.core;

import android.app.Activity;

public class MethodBeat {

    public static void i(int methodId) {
    }

    public static void o(int methodId) {
    }

    public static void at(Activity activity, boolean hasFocus) {
    }
}
