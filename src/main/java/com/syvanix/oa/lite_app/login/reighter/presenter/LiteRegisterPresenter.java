/*
 * Drives the first registration steps for LiteRegisterActivity: sendCodeByPhon asks the server to
 * send a code to a mobile number, and yan_code checks a code the user typed. Both send a string
 * map and close the loading indicator in every callback. They call the view only on code "200",
 * and otherwise toast the server message or a fixed failure text.
 */
package com.syvanix.oa.lite_app.login.reighter.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.lite_app.login.reighter.activity.LiteRegisterActivity;

import java.util.HashMap;
import java.util.Map;

public class LiteRegisterPresenter  extends XPresent<LiteRegisterActivity> {
    /**
     * 向手机号发送验证码
     * @param mobile
     */
    public  void  sendCodeByPhon(String mobile ){
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // The request carries only the mobile number, unlike LiteModifyPhonePresenter.sendCode,
        // which also passes a key.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).sendCodeByPhon(map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse result) {
                super.onResult(result);
                getV().dismissLoading();
                // A null result closes the indicator and shows nothing.
                if (result != null) {
                    if ("200".equals(result.getCode())) {
                        // The view is told first, then the confirmation toast is shown.
                        getV().sendCodeSucces();
                        ToastUtils.showShort("验证码已发送，请查收");
                    } else {
                        ToastUtils.showShort(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                getV().dismissLoading();
                ToastUtils.showShort("验证码获取失败，请重试");
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                ToastUtils.showShort("网络不可用");
                super.noNetWork();
            }
        });
    }




    /**
     * 验证码校验
     */
    public void yan_code(String title,   String key, String code) {
        Map<String, String> map = new HashMap<>();
        // The title comes from the caller here, whereas LiteCaptchaPresenter always sends "LOGIN";
        // key and code are passed on unchanged.
        map.put("title", title);
        map.put("key", key);
        map.put("code", code);
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).yan_valicode(map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse result) {
                super.onResult(result);
                getV().dismissLoading();
                if (result != null) {
                    if ("200".equals(result.getCode())) {
                        // Only success reaches the view; a failure is shown as a toast and the
                        // view is not called.
                        getV().validationCodeSuccess();
                    } else {
                        ToastUtils.showShort(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                getV().dismissLoading();
                ToastUtils.showShort("验证码验证失败，请重试");
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                ToastUtils.showShort("网络不可用");
                super.noNetWork();
            }
        });
    }




}
