// Small replacement for the UI kit's number font span: the condensed system font, and a bold style to go with it.
package com.jifen.qukan.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

public class FontSpan extends TypefaceSpan {

    private FontSpan() {
        super("sans-serif-condensed");
    }

    public static FontSpan create(Context context) {
        return new FontSpan();
    }

    public StyleSpan createStyleSpan() {
        return new StyleSpan(Typeface.BOLD);
    }
}
