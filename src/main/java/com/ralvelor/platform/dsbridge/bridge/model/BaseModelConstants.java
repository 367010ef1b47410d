package com.ralvelor.platform.dsbridge.bridge.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvelor.platform.dsbridge.bridge.exception.KeyErrorException;
import com.ralvelor.platform.dsbridge.bridge.exception.VersionErrorException;

import io.reactivex.Observable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the answers sent back to a page, as JSON text {"code":...,"msg":...,"data":...}, and
 * checks the requests that come from it.
 */
public class BaseModelConstants {

    public static final String CODE_SUCCESS = "200";
    public static final String CODE_UNAUTHORIZED = "401";
    public static final String CODE_VERSION_ERROR = "505";
    public static final String CODE_UNKNOWN = "500";

    private static final Gson GSON = new Gson();

    /**
     * Success, with data (which may be null) as the answer's data.
     */
    public static String generateSuccessRes(Object data) {
        return generateRes(CODE_SUCCESS, "success", data);
    }

    /**
     * The request carried no app key.
     */
    public static String generateunauthorizedRes() {
        return generateRes(CODE_UNAUTHORIZED, "unauthorized", null);
    }

    /**
     * The request carried no bridge version.
     */
    public static String generateVersionRes() {
        return generateRes(CODE_VERSION_ERROR, "version error", null);
    }

    /**
     * Any other failure.
     */
    public static String generateUnknowRes() {
        return generateRes(CODE_UNKNOWN, "unknown error", null);
    }

    /**
     * Passes the request on when it carries an app key and a version; otherwise fails with
     * KeyErrorException or VersionErrorException.
     */
    public static <T> Observable<BaseH5Request<T>> filterRequest(BaseH5Request<T> request) {
        if (TextUtils.isEmpty(request.getApp_key())) {
            return Observable.error(new KeyErrorException("no app_key"));
        }
        if (TextUtils.isEmpty(request.getVersion())) {
            return Observable.error(new VersionErrorException("no Version"));
        }
        return Observable.just(request);
    }

    private static String generateRes(String code, String msg, Object data) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("code", code);
        res.put("msg", msg);
        res.put("data", data);
        return GSON.toJson(res);
    }
}
