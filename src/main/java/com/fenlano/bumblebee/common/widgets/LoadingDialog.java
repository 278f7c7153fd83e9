package com.fenlano.bumblebee.common.widgets;

import android.content.Context;
import android.widget.ProgressBar;

import com.jifen.qukan.dialog.BaseDialog;

/**
 * A spinner shown while a request or an ad loads.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
