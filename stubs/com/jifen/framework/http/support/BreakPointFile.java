// Small replacement for the HTTP client's resumable download: appends a 206 body to dir/name after point bytes;
// a 200 (the range ignored) is reported to onError as a NullPointerException with no call, any other status fails.
package com.jifen.framework.http.support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;

public abstract class BreakPointFile {

    private final File file;
    private final long point;

    public BreakPointFile(String url, String dir, String name, long point) {
        this.file = new File(dir, name);
        this.point = point;
    }

    public abstract void onResponse(File response, int errorCode);

    public abstract void onError(Call call, Exception e, int id);

    public abstract void inProgress(float progress, long total, int id);

    public File saveFile(InputStream in, long contentLength, int code) throws IOException {
        if (code == 200) {
            in.close();
            onError(null, new NullPointerException("no range support"), code);
            return file;
        }
        if (code != 206) {
            in.close();
            throw new IOException("HTTP " + code);
        }
        long total = point + contentLength;
        long current = point;
        byte[] buffer = new byte[8192];
        try (InputStream input = in; OutputStream out = new FileOutputStream(file, point > 0)) {
            for (int read; (read = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
                current += read;
                inProgress((float) current / total, total, code);
            }
        }
        return file;
    }
}
