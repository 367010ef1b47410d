/*
 * Fetches one URL with a new OkHttp client and streams the body to a file. onStart runs on the
 * caller's thread before the request is queued; onProgress, onFinish and onFailure run later on
 * OkHttp's callback thread. The Call is kept so stop() can cancel it. A cancel fails either before
 * a response or as an IOException while copying, and both paths report the cancel message instead
 * of the error text.
 */
package com.ralvelor.base.update.download;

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

/**
 * Downloads one file into filePath/fileName on OkHttp's thread, reporting progress to a
 * DownloadListener. stop() cancels the running download.
 */
public class DownloadUtil {
    private String filePath;

    private String fileName;

    /**
     * Each downloadFile call replaces this, so stop() cancels only the most recent download of
     * this instance.
     */
    private Call call;

    /**
     * @param filePath folder to save into
     * @param fileName name of the saved file
     */
    public DownloadUtil(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public void downloadFile(String url, final DownloadListener listener) {
        call = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        listener.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(call.isCanceled() ? "下载已取消" : "下载失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status is reported with its HTTP code, and the response is closed
                // because its body is never read on this path.
                if (!response.isSuccessful()) {
                    listener.onFailure("下载失败：" + response.code());
                    response.close();
                    return;
                }
                File dir = new File(filePath);
                dir.mkdirs();
                File file = new File(dir, fileName);
                ResponseBody body = response.body();
                long total = body.contentLength();
                byte[] buf = new byte[8192];
                long sum = 0;
                try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(file)) {
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        sum += len;
                        // contentLength is -1 when the server sends no length; then only onFinish
                        // is reported, with no progress. Example: 4096 of 16384 bytes gives 0.25.
                        if (total > 0) {
                            listener.onProgress(sum * 1f / total, total);
                        }
                    }
                } catch (IOException e) {
                    // The partly written file is removed, so a failed download leaves nothing
                    // behind.
                    file.delete();
                    listener.onFailure(call.isCanceled() ? "下载已取消" : "下载失败：" + e.getMessage());
                    return;
                }
                listener.onFinish(file.getAbsolutePath());
            }
        });
    }

    public void stop() {
        if (call != null) {
            call.cancel();
        }
    }
}
