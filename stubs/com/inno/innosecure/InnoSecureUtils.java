// Stand-in for the native request-encryption library: it hands the text back as UTF-8 bytes, unencrypted.
package com.inno.innosecure;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class InnoSecureUtils {

    public static byte[] secureSo(Context context, String text, String packageName) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
