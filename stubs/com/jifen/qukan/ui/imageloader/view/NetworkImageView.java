// Small replacement for the UI kit's image view that shows an image from a url.
package com.jifen.qukan.ui.imageloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jifen.qukan.ui.imageloader.ImageLoader;

public class NetworkImageView extends ImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        ImageLoader.with(getContext()).load(url).into(this);
    }
}
