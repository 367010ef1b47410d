/*
 * Checks a login verification code with the server. A match is reported to Lite_CaptchaActivity
 * through validateCodeSucceed; any failure only shows a toast.
 */
package com.syvanix.oa.lite_app.login.reighter.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.lite_app.login.reighter.activity.Lite_CaptchaActivity;

import java.util.HashMap;
import java.util.Map;

public class LiteCaptchaPresenter extends XPresent<Lite_CaptchaActivity> {
    /**
     * 验证码校验
     */
    public void validateverifcode(String key, String code) {
        Map<String, String> map = new HashMap<>();
        // The title is fixed to "LOGIN" here, unlike LiteRegisterPresenter.yan_code, where the
        // caller passes it.
        map.put("title", "LOGIN");
        map.put("key", key);
        map.put("code", code);
        // Each callback closes the loading indicator, although this method never opens one itself.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).validateverifcode(map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse result) {
                super.onResult(result);
                getV().dismissLoading();
                // A null result closes the indicator without any message or view call.
                if (result != null) {
                    if ("200".equals(result.getCode())) {
                        getV().validateCodeSucceed();
                    } else {
                        ToastUtils.showShort(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                getV().dismissLoading();
                ToastUtils.showShort("验证失败，请重试");
            }

            @Override
            public void noNetWork() {
                // The indicator is closed before the base noNetWork handling runs.
                getV().dismissLoading();
                ToastUtils.showShort("网络不可用");
                super.noNetWork();
            }
        });
    }
}
