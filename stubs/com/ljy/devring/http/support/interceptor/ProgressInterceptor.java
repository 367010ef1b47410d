// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.http.support.interceptor;

import android.os.Handler;
import android.os.Looper;

import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.observer.UploadObserver;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Network interceptor that counts the bytes written for a request whose URL an UploadObserver
 * listens to, and reports each new percentage to it on the main thread.
 */
public class ProgressInterceptor implements Interceptor {
    private static final Map<String, UploadObserver<?>> sListeners = new ConcurrentHashMap<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void addListener(String url, UploadObserver<?> observer) {
        sListeners.put(url, observer);
    }

    public static void removeListener(String url) {
        sListeners.remove(url);
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        UploadObserver<?> observer = sListeners.get(request.url().toString());
        if (observer == null || request.body() == null) {
            return chain.proceed(request);
        }
        RequestBody body = request.body();
        RequestBody countingBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long contentLength = contentLength();
                BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                    private long mWritten;
                    private int mLastPercent = -1;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        mWritten += byteCount;
                        ProgressInfo info = new ProgressInfo(mWritten, contentLength);
                        if (info.getPercent() != mLastPercent) {
                            mLastPercent = info.getPercent();
                            sMainHandler.post(() -> observer.onProgress(info));
                        }
                    }
                });
                body.writeTo(countingSink);
                countingSink.flush();
            }
        };
        return chain.proceed(request.newBuilder().method(request.method(), countingBody).build());
    }
}
