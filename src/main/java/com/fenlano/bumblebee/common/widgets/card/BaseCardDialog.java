package com.fenlano.bumblebee.common.widgets.card;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.jifen.qukan.dialog.BaseDialog;
import com.jifen.qukan.ui.imageloader.view.NetworkImageView;
import com.fenlano.bumblebee.R;

/**
 * The frame of a card popup: its layout at the size and with the background getDialogParams gives
 * ({width px, height px, background url}), its image and its close button.
 */
public abstract class BaseCardDialog extends BaseDialog {

    /** The card's image, bound before bindViews runs. */
    protected ImageView imageView;

    public BaseCardDialog(Context context) {
        super(context, R.style.AlphaDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        Object[] params = getDialogParams();
        getWindow().setLayout((Integer) params[0], (Integer) params[1]);
        if (needsBackground()) {
            ((NetworkImageView) findViewById(R.id.iv_card_background)).setImage((String) params[2]);
        }
        imageView = findViewById(R.id.iv_card_image);
        findViewById(R.id.iv_card_close).setOnClickListener(v -> onCloseRequested());
        bindViews();
    }

    @Override
    public void show() {
        super.show();
        onShown();
    }

    protected abstract int getLayoutResId();

    protected abstract boolean needsBackground();

    protected abstract Object[] getDialogParams();

    protected abstract void bindViews();

    protected void onShown() {
    }

    protected void onCloseRequested() {
    }
}
