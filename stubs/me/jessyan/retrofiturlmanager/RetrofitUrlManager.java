// Stand-in for the RetrofitUrlManager library (not served by any registry here): only the members this app calls.
package me.jessyan.retrofiturlmanager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Switches a request's base URL at run time. A request that carries the header
 * "Domain-Name: name" is sent to the domain registered under that name (the header is removed);
 * a request without it is sent to the global domain, if one is set.
 */
public class RetrofitUrlManager {
    public static final String DOMAIN_NAME = "Domain-Name";

    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> mDomainNameHub = new ConcurrentHashMap<>();
    private volatile HttpUrl mGlobalDomain;
    private final Interceptor mInterceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            return chain.proceed(processRequest(chain.request()));
        }
    };

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the URL-switching interceptor to builder and returns the same builder.
     */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(mInterceptor);
    }

    /**
     * Registers domainUrl under domainName; a name used again replaces the earlier domain.
     */
    public void putDomain(String domainName, String domainUrl) {
        mDomainNameHub.put(domainName, HttpUrl.get(domainUrl));
    }

    /**
     * Sets the domain used by requests that carry no Domain-Name header.
     */
    public void setGlobalDomain(String globalDomain) {
        mGlobalDomain = HttpUrl.get(globalDomain);
    }

    private Request processRequest(Request request) {
        String domainName = request.header(DOMAIN_NAME);
        HttpUrl domain;
        Request.Builder newBuilder = request.newBuilder();
        if (domainName != null) {
            newBuilder.removeHeader(DOMAIN_NAME);
            domain = mDomainNameHub.get(domainName);
        } else {
            domain = mGlobalDomain;
        }
        if (domain == null) {
            return newBuilder.build();
        }
        return newBuilder.url(switchUrl(domain, request.url())).build();
    }

    /**
     * Takes scheme, host and port from domain, and puts domain's path in front of the request
     * path in place of the global domain's path, when the request path starts with that.
     */
    private HttpUrl switchUrl(HttpUrl domain, HttpUrl url) {
        List<String> segments = new ArrayList<>(url.encodedPathSegments());
        HttpUrl global = mGlobalDomain;
        if (global != null) {
            List<String> basePath = nonEmpty(global.encodedPathSegments());
            if (!basePath.isEmpty() && segments.size() >= basePath.size()
                    && segments.subList(0, basePath.size()).equals(basePath)) {
                segments.subList(0, basePath.size()).clear();
            }
        }
        segments.addAll(0, nonEmpty(domain.encodedPathSegments()));
        HttpUrl.Builder builder = url.newBuilder()
                .scheme(domain.scheme())
                .host(domain.host())
                .port(domain.port())
                .encodedPath("/");
        for (String segment : segments) {
            builder.addEncodedPathSegment(segment);
        }
        return builder.build();
    }

    private static List<String> nonEmpty(List<String> segments) {
        List<String> result = new ArrayList<>();
        for (String segment : segments) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result;
    }
}
