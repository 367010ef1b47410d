/*
 * Lists the companies under a group for MyCompanyUnitActivity. A "200" reply from
 * listCompanyByGroupId goes to listDataSuccess, and other codes or request errors show a toast.
 */
package com.syvanix.oa.lite_app.member.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.CompanyUnitBean;
import com.syvanix.oa.bean.request.PageRequest;
import com.syvanix.oa.lite_app.member.MyCompanyUnitActivity;

import java.util.List;

public class MyCompanyUnitPresenter extends XPresent<MyCompanyUnitActivity> {

    public void listData(String groupId) {
        PageRequest pageRequest = new PageRequest();
        pageRequest.setLimit(Integer.MAX_VALUE);
        pageRequest.setPage(1);

        // groupId is passed as a string, with no conversion.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).listCompanyByGroupId(groupId), new AuthObserver<BaseResponse<List<CompanyUnitBean>>>() {
            @Override
            public void onResult(BaseResponse<List<CompanyUnitBean>> baseResponse) {
                super.onResult(baseResponse);
                if (baseResponse != null && "200".equals(baseResponse.getCode())) {
                    getV().listDataSuccess(baseResponse.getData());
                } else {
                    // A non-200 code shows the server's message.
                    getV().showToast(baseResponse.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // Request errors show the observer's error text.
                getV().showToast(message);
            }
        });
    }

}
