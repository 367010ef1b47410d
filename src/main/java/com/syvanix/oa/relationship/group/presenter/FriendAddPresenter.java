/*
 * Sends a manually entered contact to the server through getmanually as a map of string fields. On
 * code "200" it calls the view's getmanuallySucces and toasts the server message. Every outcome
 * dismisses the loading view, so the view is expected to show loading before calling.
 */
package com.syvanix.oa.relationship.group.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.relationship.group.activity.FriendAddActivity;

import java.util.HashMap;
import java.util.Map;

public class FriendAddPresenter extends XPresent<FriendAddActivity> {
    /**
     * 新增好友
     */
    public void getpilfriend(String fullName, String company, String deptName, String mobile, String address, String mail, String postcode, String companypage, String positio) {
        // Each argument goes in under a fixed key exactly as passed, null included, since HashMap
        // accepts null values. Keys such as "positio" and "companypage" are sent as written.
        Map<String, String> map = new HashMap<>();
        map.put("fullName", fullName);
        map.put("company", company);
        map.put("deptName", deptName);
        map.put("mobile", mobile);
        map.put("address", address);
        map.put("mail", mail);
        map.put("postcode", postcode);
        map.put("companypage", companypage);
        map.put("positio", positio);
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).getmanually(map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse data) {
                super.onResult(data);
                getV().dismissLoading();
                // A null response only dismisses loading; the user sees no message.
                if (data != null) {
                    if ("200".equals(data.getCode())) {
                        getV().getmanuallySucces();
                        ToastUtils.showShort(data.getMessage());
                    } else {
                        // Other codes show the server's message without notifying the view, so the
                        // form stays open for another try.
                        ToastUtils.showShort(data.getMessage());
                    }
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                getV().dismissLoading();
                // Shows the raw error string from the observer.
                ToastUtils.showShort(error);
            }

            @Override
            public void noNetWork() {
                // Loading is dismissed and the toast shown before the base class handles
                // no-network.
                getV().dismissLoading();
                ToastUtils.showShort("网络不可用");
                super.noNetWork();
            }
        });

    }
}
