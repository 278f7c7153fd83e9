// Small replacement for the router: resolves a @Route path to the manifest's activity and starts it.
package com.jifen.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jifen.framework.annotation.Route;

public class Router {

    private final String path;
    private final Bundle extras = new Bundle();
    private int flags;

    private Router(String path) {
        this.path = path;
    }

    public static Router build(String path) {
        return new Router(path);
    }

    public Router with(Bundle bundle) {
        extras.putAll(bundle);
        return this;
    }

    public Router addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public void go(Context context) {
        Class<?> target = resolve(context);
        if (target == null) {
            return;
        }
        Intent intent = new Intent(context, target).putExtras(extras).addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private Class<?> resolve(Context context) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                // An alias names no class of its own: its target activity is the class.
                Class<?> type = Class.forName(info.targetActivity != null ? info.targetActivity : info.name);
                Route route = type.getAnnotation(Route.class);
                if (route != null && route.value().equals(path)) {
                    return type;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
