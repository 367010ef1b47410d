/*
 * Base RxJava observer for API calls that adds shared handling of connectivity, server status
 * codes and failures. On subscribe it cancels the request when the device is offline. On each
 * result whose body is a BaseResponse it reacts to a few status codes. On error it turns the
 * failure into a message and routes it to the string onError overload or straight to a toast. Code
 * 208 shows a login-expired toast and logs the user out on both the result and error paths.
 * Subclasses can override onResult, onError(String) and noNetWork to add their own behaviour.
 */
package com.syvanix.oa.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.http.support.observer.CommonObserver;
import com.ljy.devring.http.support.throwable.ApiException;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.http.support.throwable.ThrowableHandler;
import com.ljy.devring.other.RingLog;
import com.syvanix.oa.app.LoginUtils;

import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public abstract class AuthObserver<T> extends CommonObserver<T> {
    @Override
    public void onSubscribe(Disposable disposable) {
        super.onSubscribe(disposable);
        // When offline, a toast is shown, the noNetWork hook runs, and disposing the subscription
        // stops the request from being sent or delivered.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("当前网络不可用，请检查网络情况");
            noNetWork();
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @Override
    public void onResult(T response) {
        if (response instanceof BaseResponse) {
            BaseResponse baseResponse= (BaseResponse) response;
            String code = baseResponse.getCode();
            // Codes 202 and 204 are matched but do nothing, and any other code is not handled
            // here.
            if (!TextUtils.isEmpty(code)){
                switch (code){
                    case "202":  //账号在其他地方登录,异地登录
                        break;
                    case "204":  //账号被禁用
                        break;
                    case "208":  //离线，token过期
                        ToastUtils.showShort("登录过期，请重新登录");
                        LoginUtils.logout();
                        break;
                    case "210":  //手机号已存在
                        if (baseResponse.getMessage()!=null)
                            ToastUtils.showShort(baseResponse.getMessage());
                        break;
                }
            }
        }
    }

    @Override
    public void onError(HttpThrowable httpThrowable) {
        if (httpThrowable != null) {
            httpThrowable.throwable.printStackTrace();
            String message;
            // The mapped text is only a fallback: a server-supplied message wins when the error
            // body parses. UNKNOWN maps to an empty string, which onError(String) ignores by
            // default.
            switch (httpThrowable.errorType) {
                case ThrowableHandler.UNKNOWN:
                    message = "";
                    break;

                case ThrowableHandler.CONNECT_ERROR:
                    message = "连接错误";
                    break;

                case ThrowableHandler.NETWORK_ERROR:
                    message = "网络不可用";
                    break;

                case ThrowableHandler.SERVER_ERROR:
                    message = "服务器开小差了，请稍后再试";
                    break;

                case ThrowableHandler.PROTOCOL_ERROR:
                    message = "网络（协议）错误";
                    break;

                case ThrowableHandler.SSL_ERROR:
                    message = "证书错误";
                    break;

                default:
                    message = "网络连接异常";
                    break;
            }

            if (httpThrowable.throwable instanceof HttpException) {
                try {
                    int code = ((HttpException) httpThrowable.throwable).code();
                    // An empty message is passed here, which the default onError(String) ignores;
                    // processing continues, so the body parse below still runs.
                    if(code == 404 || code == 500){
                        onError("");
                    }
                    // Any exception thrown while reading the error body is caught below and
                    // reported with the mapped message.
                    BaseResponse baseResponse = ThrowableHandler.fromJson(httpThrowable.throwable, BaseResponse.class);
                    // Example: an HTTP failure whose body parses with code 208 shows the expiry
                    // toast, logs out, then reports the server's message through onError(String).
                    if (baseResponse != null) {
                        if ("208".equals(baseResponse.getCode())) {
                            ToastUtils.showShort("登录过期，请重新登录");
                            LoginUtils.logout();
                        }
                        onError(baseResponse.getMessage());
                        RingLog.e("请求失败", httpThrowable.message);
                    }else {
                        onError(message);
                    }
                } catch (Exception e) {
                    onError(message);
                }
            }
            else if (httpThrowable.throwable instanceof ApiException) {
                String errorCode = ((ApiException) httpThrowable.throwable).getErrorCode();
                // Unlike the HTTP branch, these codes toast directly and never call
                // onError(String), so subclass overrides of it do not see ApiException failures.
                switch (errorCode) {
                    case "202":  //账号在其他地方登录,异地登录
                        break;
                    case "204":  //账号被禁用
                        break;
                    case "208":  //离线，token过期
                        ToastUtils.showShort("登录过期，请重新登录");
                        LoginUtils.logout();
                        break;
                    case "210":  //手机号已存在
                        if (((ApiException) httpThrowable.throwable).getMessage()!=null)
                            ToastUtils.showShort(((ApiException) httpThrowable.throwable).getMessage());
                        break;
                    default:
                        String errMessage = ((ApiException) httpThrowable.throwable).getMessage();
                        if (!TextUtils.isEmpty(errMessage)){
                            ToastUtils.showShort(errMessage);
                        }
                        break;
                }
            }
            else {
                onError(message);
            }
        }
        // Runs on every path, including a null argument, so completion logic in subclasses also
        // runs after a failure.
        onComplete();
    }

    /**
     * Default sink for error text: shows a toast unless the text is null or empty; override to
     * display errors differently.
     */
    public void onError(String errMessage) {
        if (!TextUtils.isEmpty(errMessage)){
            ToastUtils.showShort(errMessage);
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    /**
     * 无网络提示
     */
    public void noNetWork(){

    }

}
