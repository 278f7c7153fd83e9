// Small replacement for the framework's file util.
package com.jifen.framework.core.utils;

import android.net.Uri;

public class FileUtil {

    /** The file name a url stands for: its last path segment. */
    public static String nameFromUrl(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
