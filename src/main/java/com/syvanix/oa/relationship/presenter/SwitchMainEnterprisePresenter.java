/*
 * Loads the enterprises the current user belongs to and changes which of them is the main one,
 * sending each request through the view. A response counts as success only when its code is the
 * string "200". Any other response shows the server message, and a null response shows nothing.
 * After a successful change the list is loaded again, so every successful change makes a second
 * request.
 */
package com.syvanix.oa.relationship.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.LiteObtainEnterpriseBean;
import com.syvanix.oa.relationship.SwitchMainEnterpriseActivity;

import java.util.List;

/**
 * Lists the enterprises the user joined and makes one of them the main enterprise.
 */
public class SwitchMainEnterprisePresenter extends XPresent<SwitchMainEnterpriseActivity> {

    public void obtainJoinEnterprise() {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).obtainJoinEnterprise(), new AuthObserver<BaseResponse<List<LiteObtainEnterpriseBean>>>() {
            @Override
            public void onResult(BaseResponse<List<LiteObtainEnterpriseBean>> baseResponse) {
                super.onResult(baseResponse);
                if (baseResponse != null && "200".equals(baseResponse.getCode())) {
                    // The data list goes to the screen as it is, with no null or empty check here.
                    getV().obtainJoinEnterpriseSuccessed(baseResponse.getData());
                } else if (baseResponse != null) {
                    getV().showToast(baseResponse.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // Transport errors show the message passed to onError.
                getV().showToast(message);
            }
        });
    }

    /**
     * Makes tenantId the current user's main enterprise, then reloads the list so the new main
     * one is marked.
     */
    public void updateUserExtMainTenantId(String tenantId) {
        // The user id comes from DataManager when the call is made, not from the screen.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).updateUserExtMainTenantId(tenantId, DataManager.getUserId()), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse baseResponse) {
                super.onResult(baseResponse);
                if (baseResponse != null && "200".equals(baseResponse.getCode())) {
                    getV().showToast("设置成功");
                    // This reload is what moves the main-enterprise mark on screen. Nothing in the
                    // list changes locally.
                    obtainJoinEnterprise();
                } else if (baseResponse != null) {
                    getV().showToast(baseResponse.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                getV().showToast(message);
            }
        });
    }
}
