// Small replacement for the pop framework's dialog: a dialog with a priority and a compete rule.
package com.jifen.qukan.dialog;

import android.content.Context;

import com.jifen.qukan.pop.DialogManager;
import com.jifen.qukan.pop.PopItem;
import com.jifen.qukan.pop.event.PopEvent;

public class BaseDialog extends android.app.Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** The item the pop manager weighs; null lets it build one from the priorities. */
    public PopItem getPopItem(Context context) {
        return null;
    }

    public boolean shouldShow(PopEvent event) {
        return true;
    }

    public int getPriority() {
        return 0;
    }

    public int getSubPriority() {
        return 0;
    }

    /** Asked while this dialog shows: 1 shows the incoming one now, 2 makes it wait until this one is dismissed. */
    public int compete(PopItem incoming) {
        return 1;
    }

    /** A dialog dismissed while it waits in the pop manager's queue leaves it and never shows. */
    @Override
    public void dismiss() {
        DialogManager.forget(this);
        super.dismiss();
    }
}
