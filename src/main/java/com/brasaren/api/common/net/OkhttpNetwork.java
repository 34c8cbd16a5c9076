/*
 * Downloads a URL into a file on OkHttp's background threads and reports progress or failure to a
 * DownloadListener on the main thread. The response body is streamed through an 8 KB buffer. Every
 * IOException, whether from the network, a bad status or a write, ends in the same failure path.
 */
package com.brasaren.api.common.net;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import sdk.internal.core.download.DownloadListener;

public class OkhttpNetwork {
    /**
     * One shared client, so every request shares its connection pool and dispatcher; StatsReporter
     * uses it too.
     */
    public static final OkHttpClient client = new OkHttpClient();

    /**
     * Downloads url into file in the background. The listener hears, on the main thread, the
     * progress in percent with 100 once at the end, or one failure; a failed download leaves no file.
     */
    public static void DownloadFile(String url, final File file, final DownloadListener listener) {
        // OkHttp callbacks run on background threads, so each listener call is posted through this
        // handler.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Deletes any partial file before reporting; onResponse also lands here on a bad
                // status or a failed write.
                file.delete();
                mainHandler.post(() -> listener.onFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Any status outside 2xx becomes an IOException and so takes the
                        // delete-and-report path.
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int reported = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Example: 4096 of 8192 bytes gives 50. With an unknown length (-1)
                            // this stays 0, so only the final 100 is reported.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // 100 is told only once the file is closed
                            if (percent > reported && percent < 100) {
                                reported = percent;
                                mainHandler.post(() -> listener.onProgress(percent));
                            }
                        }
                    }
                    mainHandler.post(() -> listener.onProgress(100));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
