/*
 * Asks the server to delete a member, identified by name, user id, department and mobile. Every
 * callback path dismisses the loading view, and success notifies the view so it can leave or
 * refresh.
 */
package com.syvanix.oa.relationship.group.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.relationship.group.activity.MemberEditActivity;

import java.util.HashMap;
import java.util.Map;

public class MemberEditPresenter extends XPresent<MemberEditActivity> {

    /**
     * The four fields are sent as a string map through getdeletemumber.
     */
    public void getdeletemumber(String fullName, String userId, String deptName, String mobile) {
        Map<String, String> map = new HashMap<>();
        // fullName goes out under the key "name".
        map.put("name", fullName);
        map.put("userId", userId);
        map.put("deptName", deptName);
        map.put("mobile", mobile);
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).getdeletemumber(map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse data) {
                super.onResult(data);
                getV().dismissLoading();
                // A null response dismisses loading and shows nothing.
                if (data != null) {
                    // Code "200" calls deleteMemberSucceed and shows a fixed success toast. Other
                    // codes toast the server message.
                    if ("200".equals(data.getCode())) {
                        getV().deleteMemberSucceed();
                        ToastUtils.showShort("删除好友成功");
                    } else {
                        ToastUtils.showShort(data.getMessage());
                    }
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                getV().dismissLoading();
                // The error string is ignored in favour of a fixed retry message.
                ToastUtils.showShort("删除好友失败，请重试");
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                // No-network shows a fixed message before the base class runs.
                ToastUtils.showShort("网络不可用");
                super.noNetWork();
            }
        });
    }
}
