/*
 * Requests a verification code for a new mobile number and reports the outcome to
 * LiteModifyPhoneActivity. Success goes through sendCodeSucces, and server or request errors go
 * through sendCodeFail. When there is no network, only a toast is shown.
 */
package com.syvanix.oa.lite_app.login.reighter.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.lite_app.login.reighter.activity.LiteModifyPhoneActivity;

import java.util.HashMap;
import java.util.Map;

public class LiteModifyPhonePresenter extends XPresent<LiteModifyPhoneActivity> {
    /**
     * 获取验证码
     */
    public void sendCode(String key, String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // key is passed as its own argument to sendCodeByKey, while the mobile number travels in
        // the map.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).sendCodeByKey(key, map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse result) {
                super.onResult(result);
                getV().dismissLoading();
                if (result != null) {
                    if ("200".equals(result.getCode())) {
                        getV().sendCodeSucces();
                    } else {
                        // The server's message is handed to the view instead of being toasted
                        // here, so the activity decides how to show it.
                        getV().sendCodeFail(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                getV().dismissLoading();
                getV().sendCodeFail("验证码获取失败，请重试");
            }

            @Override
            public void noNetWork() {
                // Unlike the other failures, this path does not call sendCodeFail.
                getV().dismissLoading();
                ToastUtils.showShort("网络不可用");
                super.noNetWork();
            }
        });

    }
}
