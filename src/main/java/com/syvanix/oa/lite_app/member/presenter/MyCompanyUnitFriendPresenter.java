/*
 * Loads the members under one organisation of a group company for MyCompanyUnitFriendActivity. The
 * request carries the tenant id and the parent id parsed from groupId, and a "200" reply goes to
 * loadAllData. Other codes and request errors both show a toast and then call loadAllDataFail.
 */
package com.syvanix.oa.lite_app.member.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.request.ListCompanyFriendRequest;
import com.syvanix.oa.lite_app.member.MyCompanyUnitFriendActivity;

import java.util.List;

public class MyCompanyUnitFriendPresenter extends XPresent<MyCompanyUnitFriendActivity> {

    /**
     * 获取集团企业下某一个组织的成员
     *
     * @param groupId      上级组织id
     * @param intercomTenantId 租户
     */
    public void listData(String groupId, String intercomTenantId) {
        ListCompanyFriendRequest listCompanyFriendRequest = new ListCompanyFriendRequest();
        // The tenant id is sent as given.
        listCompanyFriendRequest.setIntercomTenantId(intercomTenantId);
        // groupId must be a decimal integer string. Otherwise parseInt throws
        // NumberFormatException before any request is sent.
        listCompanyFriendRequest.setParentBusinessCircleId(Integer.parseInt(groupId));
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).listCompanyFriend(listCompanyFriendRequest), new AuthObserver<BaseResponse<List<StaffBean>>>() {
            @Override
            public void onResult(BaseResponse<List<StaffBean>> response) {
                super.onResult(response);
                if (response != null && "200".equals(response.getCode())) {
                    getV().loadAllData(response.getData());
                } else {
                    getV().showToast(response.getMessage());
                    // The toast is shown first, and then the view is told the load failed.
                    getV().loadAllDataFail();
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                getV().showToast(message);
                // Errors get the same pair of calls, with the error text as the toast.
                getV().loadAllDataFail();
            }
        });
    }
}
