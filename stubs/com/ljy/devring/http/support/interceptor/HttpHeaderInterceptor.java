// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.http.support.interceptor;

import com.ljy.devring.DevRing;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers of DevRing.configureHttp().getMapHeader() to every request; entries whose value
 * is null are left out. The static fields hold the uWorker server state the app shares.
 */
public class HttpHeaderInterceptor implements Interceptor {
    /**
     * Whether the company has the uWorker (OA) server switched on.
     */
    public static boolean isCompatibleUWorker;
    /**
     * Root address of the uWorker server, ending with "/".
     */
    public static String uWorkerUrl;
    /**
     * Token returned by the uWorker login.
     */
    public static String uWorkerToken;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : DevRing.configureHttp().getMapHeader().entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
