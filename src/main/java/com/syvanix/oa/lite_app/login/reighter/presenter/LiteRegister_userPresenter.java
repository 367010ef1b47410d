/*
 * Submits the registration form for Lite_settingpasswprdActivity, sending all five values to the
 * server in one map. Only a "200" answer calls registerSucces and shows a success toast. Other
 * answers, errors and a missing network close the loading indicator and show a toast instead.
 */
package com.syvanix.oa.lite_app.login.reighter.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.lite_app.login.reighter.activity.Lite_settingpasswprdActivity;

import java.util.HashMap;
import java.util.Map;

public class LiteRegister_userPresenter extends XPresent<Lite_settingpasswprdActivity> {
    /**
     * No field is checked here, and password and confirmPassword are both sent exactly as given.
     * This method never checks that they match.
     */
    public   void user_register(String mobile, String enterpriseName, String password, String confirmPassword, String fullName){
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("enterpriseName", enterpriseName);
        map.put("password", password);
        map.put("confirmPassword", confirmPassword);
        map.put("fullName",fullName);

        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).user_register(map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse result) {
                super.onResult(result);
                getV().dismissLoading();
                // A null result closes the indicator without any message.
                if (result != null) {
                    if ("200".equals(result.getCode())) {
                        // The view is notified before the success toast appears.
                        getV().registerSucces();
                        ToastUtils.showShort("注册成功");
                    } else {
                        ToastUtils.showShort(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                getV().dismissLoading();
                ToastUtils.showShort("注册失败，请重试");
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
