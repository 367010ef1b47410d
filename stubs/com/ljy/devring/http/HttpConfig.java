// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.http;

import com.ljy.devring.http.support.interceptor.ProgressInterceptor;
import com.ljy.devring.other.RingLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HTTP settings plus the Retrofit and OkHttp builders the app may extend before DevRing.create().
 * The Retrofit builder already has the Gson converter and the RxJava2 call adapter; the OkHttp
 * builder already reports upload progress to UploadObservers.
 */
public class HttpConfig {
    private final Retrofit.Builder mRetrofitBuilder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    private final OkHttpClient.Builder mOkHttpClientBuilder = new OkHttpClient.Builder()
            .addNetworkInterceptor(new ProgressInterceptor());

    private String mBaseUrl;
    private boolean mIsUseCache;
    private boolean mIsUseLog;
    private boolean mIsUseRetryWhenError;
    private int mConnectTimeout;
    private int mMaxRetryCount;
    private int mTimeRetryDelay;
    private final Map<String, String> mMapHeader = new HashMap<>();
    private File mCacheFolder;
    private int mCacheSize;
    private int mCacheTimeWithNet;
    private int mCacheTimeWithoutNet;

    public HttpConfig setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public HttpConfig setIsUseCache(boolean isUseCache) {
        mIsUseCache = isUseCache;
        return this;
    }

    /**
     * When true, each request and its response code are printed through RingLog.
     */
    public HttpConfig setIsUseLog(boolean isUseLog) {
        mIsUseLog = isUseLog;
        return this;
    }

    public HttpConfig setIsUseRetryWhenError(boolean isUseRetryWhenError) {
        mIsUseRetryWhenError = isUseRetryWhenError;
        return this;
    }

    /**
     * @param connectTimeout seconds; applied to the OkHttp builder at once
     */
    public HttpConfig setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
        mOkHttpClientBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        return this;
    }

    public HttpConfig setMaxRetryCount(int maxRetryCount) {
        mMaxRetryCount = maxRetryCount;
        return this;
    }

    /**
     * @param timeRetryDelay seconds between retries
     */
    public HttpConfig setTimeRetryDelay(int timeRetryDelay) {
        mTimeRetryDelay = timeRetryDelay;
        return this;
    }

    /**
     * Copies the given headers into the header map, which stays writable through getMapHeader().
     */
    public HttpConfig setMapHeader(Map<String, String> mapHeader) {
        mMapHeader.clear();
        mMapHeader.putAll(mapHeader);
        return this;
    }

    /**
     * The headers HttpHeaderInterceptor adds to every request. Changes to this map apply to the
     * following requests.
     */
    public Map<String, String> getMapHeader() {
        return mMapHeader;
    }

    public HttpConfig setCacheFolder(File cacheFolder) {
        mCacheFolder = cacheFolder;
        return this;
    }

    /**
     * @param cacheSize bytes
     */
    public HttpConfig setCacheSize(int cacheSize) {
        mCacheSize = cacheSize;
        return this;
    }

    /**
     * @param cacheTimeWithNet seconds
     */
    public HttpConfig setCacheTimeWithNet(int cacheTimeWithNet) {
        mCacheTimeWithNet = cacheTimeWithNet;
        return this;
    }

    /**
     * @param cacheTimeWithoutNet seconds
     */
    public HttpConfig setCacheTimeWithoutNet(int cacheTimeWithoutNet) {
        mCacheTimeWithoutNet = cacheTimeWithoutNet;
        return this;
    }

    public Retrofit.Builder getRetrofitBuilder() {
        return mRetrofitBuilder;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return mOkHttpClientBuilder;
    }

    /**
     * Builds the Retrofit instance with a client from the OkHttp builder as it stands now, so
     * everything added to that builder before DevRing.create() takes part.
     */
    Retrofit buildRetrofit() {
        if (mIsUseLog) {
            mOkHttpClientBuilder.addNetworkInterceptor(chain -> {
                Request request = chain.request();
                RingLog.d("DevRing-Http", "--> " + request.method() + " " + request.url());
                long start = System.currentTimeMillis();
                Response response = chain.proceed(request);
                RingLog.d("DevRing-Http", "<-- " + response.code() + " " + request.url()
                        + " (" + (System.currentTimeMillis() - start) + "ms)");
                return response;
            });
        }
        return mRetrofitBuilder
                .client(mOkHttpClientBuilder.build())
                .baseUrl(mBaseUrl)
                .build();
    }
}
