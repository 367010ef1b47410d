/*
 * Submits a new account password to the server in two forms. One sends only the account and new
 * password; the other also sends the old password as a lowercase MD5 hex string under
 * "originalPassword". Both use the same endpoint and identical callbacks: code "200" calls the
 * view's modifyPwdSucceed, any other code shows the server's message, and onComplete or noNetWork
 * hides the loading indicator.
 */
package com.syvanix.oa.features.account.presenter;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.features.account.ModifyPasswordActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 方法描述：密码找回-修改密码业务层
 */
public class ModifyPasswordPresenter extends XPresent<ModifyPasswordActivity> {
    /**
     * 修改密码
     *
     * @param account  账号
     * @param password 新密码
     */
    public void modifyAccountPassword(String account, String password) {

        // The keys must match what the API's modifyAccountPassword expects; the new password is
        // sent exactly as passed in.
        Map<String, String> param = new HashMap<>();
        param.put("account", account);
        param.put("password", password);
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).modifyAccountPassword(param), new AuthObserver<BaseResponse>() {

            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                // Assumes a non-null response; the code is compared as a string, so "200" must
                // arrive as text.
                if ("200".equals(response.getCode())) {
                    getV().modifyPwdSucceed();
                } else {
                    ToastUtils.showShort(response.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                // Nothing specific to this view runs on error; the base AuthObserver handling is
                // all that happens.
                super.onError(error);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                getV().dismissLoading();
            }
        });
    }

    /**
     * 修改密码
     *
     * @param account          账号
     * @param oldPassword      旧密码
     * @param newPassword      新密码
     */
    public void modifyAccountPassword(String account, String oldPassword, String newPassword) {

        Map<String, String> param = new HashMap<>();
        param.put("account", account);
        param.put("password", newPassword);
        // Only the old password is hashed. For example, "abc" becomes
        // 900150983cd24fb0d6963f7d28e17f72 after lowercasing, since EncryptUtils returns uppercase
        // hex; the new password is sent as given.
        param.put("originalPassword", EncryptUtils.encryptMD5ToString(oldPassword).toLowerCase());
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).modifyAccountPassword(param), new AuthObserver<BaseResponse>() {

            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                // Handled the same way as in the two-argument form, so the view cannot tell which
                // variant succeeded.
                if ("200".equals(response.getCode())) {
                    getV().modifyPwdSucceed();
                } else {
                    ToastUtils.showShort(response.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Assumes the view is still attached when the request finishes.
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                getV().dismissLoading();

            }
        });
    }

}
