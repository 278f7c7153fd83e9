// Small replacement for the pop manager: one showing dialog per activity, the others shown or queued by its compete rule.
package com.jifen.qukan.pop;

import android.app.Activity;

import com.jifen.qukan.dialog.BaseDialog;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;

public class DialogManager {

    private static final Map<Activity, BaseDialog> SHOWING = new WeakHashMap<>();
    private static final Map<Activity, Queue<BaseDialog>> WAITING = new WeakHashMap<>();

    public static void showDialog(Activity activity, BaseDialog dialog) {
        BaseDialog showing = SHOWING.get(activity);
        if (showing != null && showing.isShowing()) {
            PopItem item = dialog.getPopItem(activity);
            if (item == null) {
                item = new PopItem(dialog.getPriority(), dialog.getSubPriority());
            }
            if (showing.compete(item) == 2) {
                WAITING.computeIfAbsent(activity, key -> new ArrayDeque<>()).add(dialog);
                return;
            }
        }
        show(activity, dialog);
    }

    /** Takes the dialog out of every queue it waits in. */
    public static void forget(BaseDialog dialog) {
        for (Queue<BaseDialog> waiting : WAITING.values()) {
            waiting.remove(dialog);
        }
    }

    private static void show(Activity activity, BaseDialog dialog) {
        SHOWING.put(activity, dialog);
        dialog.setOnDismissListener(d -> {
            if (SHOWING.get(activity) != dialog) {
                return;
            }
            SHOWING.remove(activity);
            Queue<BaseDialog> waiting = WAITING.get(activity);
            BaseDialog next = waiting == null ? null : waiting.poll();
            if (next != null && !activity.isFinishing()) {
                show(activity, next);
            }
        });
        dialog.show();
    }
}
