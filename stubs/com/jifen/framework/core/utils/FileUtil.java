// Small replacement for the framework's file util.
package com.jifen.framework.core.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

public class FileUtil {

    /** The file name a url stands for: its last path segment. */
    public static String nameFromUrl(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /** The size of the app's cache dirs, as "0B", "12.0KB", "1.5MB" or "2.0GB". */
    public static String getCacheSize(Context context) {
        double size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + "B" : String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    /** Deletes everything in the app's cache dirs. */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
