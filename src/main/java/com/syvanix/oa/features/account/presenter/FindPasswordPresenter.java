/*
 * Handles the phone step of password recovery. validateMobile asks the server whether the number
 * is registered, and only on code "200" does it chain into sendCodeByPhon, which requests a
 * verification code and reports success through the view's sendCodeSuccess. Both requests go
 * through the view's sendRequest with AuthObserver callbacks. Several callbacks dismiss the view's
 * loading indicator, but neither method shows one itself.
 */
package com.syvanix.oa.features.account.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.features.account.FindPasswordActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 方法描述：密码找回业务层
 */
public class FindPasswordPresenter extends XPresent<FindPasswordActivity> {

    /**
     * 验证手机号是否已注册
     *
     * @param mobile 手机号
     */
    public void validateMobile(String mobile) {

        // The mobile string is passed to the validation endpoint as given.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).validateMobile(mobile), new AuthObserver<BaseResponse>() {

            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                // A null response leaves the user with no message.
                if (response != null) {
                    if ("200".equals(response.getCode())) {
                        // The code request is sent from inside this callback, so a code is
                        // requested only for a number the server accepts, reusing the mobile
                        // captured from the outer call.
                        sendCodeByPhon(mobile);
                    } else {
                        ToastUtils.showShort("用户未注册");
                    }
                }

            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The view may be gone by the time the request completes, so it is checked before
                // dismissing.
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param mobile 手机号
     */
    public void sendCodeByPhon(String mobile) {
        // Sent as a map with the single key "mobile", unlike validateMobile, which passes the raw
        // string.
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).sendCodeByPhon(param), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                // The indicator is hidden before branching, so it goes away whether or not the
                // code is accepted.
                getV().dismissLoading();
                if (response != null) {
                    if ("200".equals(response.getCode())) {
                        getV().sendCodeSuccess();
                        ToastUtils.showShort("验证码已发送，请查收");
                    } else {
                        // A non-200 reply shows the server's own message.
                        ToastUtils.showShort(response.getMessage());
                    }
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                getV().dismissLoading();
                ToastUtils.showShort("验证码获取失败，请重试");
            }

            @Override
            public void noNetWork() {
                // Runs the local cleanup and toast before the base handler, the reverse of the
                // order in the other callbacks.
                getV().dismissLoading();
                ToastUtils.showShort("网络不可用");
                super.noNetWork();
            }
        });
    }
}
