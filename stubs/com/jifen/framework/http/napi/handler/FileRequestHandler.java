// Small replacement for the HTTP client's file download handler: writes a 2xx body to dir/name.
package com.jifen.framework.http.napi.handler;

import android.support.annotation.Nullable;

import com.jifen.framework.http.napi.HttpRequest;
import com.jifen.framework.http.napi.HttpRequestHandler;
import com.jifen.framework.http.napi.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileRequestHandler implements HttpRequestHandler<File> {

    private final File file;

    public FileRequestHandler(String dir, String name) {
        this.file = new File(dir, name);
    }

    @Override
    public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
        if (response.code() < 200 || response.code() >= 300) {
            throw new IOException("HTTP " + response.code());
        }
        long total = response.contentLength();
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
                current += read;
                onDownloadProgress(request, current, total);
            }
        }
        return file;
    }
}
