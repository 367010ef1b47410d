// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.http.support.throwable;

import android.net.ParseException;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Sorts request failures into error types and reads JSON error bodies.
 */
public class ThrowableHandler {
    /** Unknown failure, including replies that could not be parsed. */
    public static final int UNKNOWN = 1001;
    /** The server refused or dropped the connection. */
    public static final int CONNECT_ERROR = 1002;
    /** The host could not be resolved, usually because there is no network. */
    public static final int NETWORK_ERROR = 1003;
    /** Timeout, or the server answered with an HTTP 5xx status. */
    public static final int SERVER_ERROR = 1004;
    /** HTTP protocol failure or any other HTTP error status. */
    public static final int PROTOCOL_ERROR = 1005;
    /** Certificate or TLS failure. */
    public static final int SSL_ERROR = 1006;

    public static HttpThrowable handleThrowable(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.code() >= 500) {
                return new HttpThrowable(SERVER_ERROR, "服务器错误(" + httpException.code() + ")", throwable);
            }
            return new HttpThrowable(PROTOCOL_ERROR, "网络错误(" + httpException.code() + ")", throwable);
        } else if (throwable instanceof SocketTimeoutException) {
            return new HttpThrowable(SERVER_ERROR, "连接超时", throwable);
        } else if (throwable instanceof ConnectException) {
            return new HttpThrowable(CONNECT_ERROR, "连接失败", throwable);
        } else if (throwable instanceof UnknownHostException) {
            return new HttpThrowable(NETWORK_ERROR, "网络不可用", throwable);
        } else if (throwable instanceof SSLException) {
            return new HttpThrowable(SSL_ERROR, "证书验证失败", throwable);
        } else if (throwable instanceof ProtocolException) {
            return new HttpThrowable(PROTOCOL_ERROR, "协议错误", throwable);
        } else if (throwable instanceof JsonParseException || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            return new HttpThrowable(UNKNOWN, "解析错误", throwable);
        }
        return new HttpThrowable(UNKNOWN, "未知错误", throwable);
    }

    /**
     * Parses the error body of a retrofit2.HttpException as JSON into type; null when throwable is
     * no HttpException or carries no body.
     */
    public static <T> T fromJson(Throwable throwable, Class<T> type) throws IOException {
        if (!(throwable instanceof HttpException)) {
            return null;
        }
        ResponseBody errorBody = ((HttpException) throwable).response().errorBody();
        if (errorBody == null) {
            return null;
        }
        return new Gson().fromJson(errorBody.string(), type);
    }
}
