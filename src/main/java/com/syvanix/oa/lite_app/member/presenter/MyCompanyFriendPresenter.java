/*
 * Fetches the company groups for MyCompanyFriendActivity in a single page request and reports the
 * list or a message back to the view. A "200" code sends the data to listDataSuccess, while any
 * other code and any request error show a toast.
 */
package com.syvanix.oa.lite_app.member.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.CompanyGroupBean;
import com.syvanix.oa.bean.request.PageRequest;
import com.syvanix.oa.lite_app.member.MyCompanyFriendActivity;

import java.util.List;

public class MyCompanyFriendPresenter extends XPresent<MyCompanyFriendActivity> {

    public void listData() {
        PageRequest pageRequest = new PageRequest();
        // A limit of Integer.MAX_VALUE with page 1 asks for all groups in one response.
        pageRequest.setLimit(Integer.MAX_VALUE);
        pageRequest.setPage(1);

        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).listCompanyGroup(pageRequest), new AuthObserver<BaseResponse<List<CompanyGroupBean>>>() {
            @Override
            public void onResult(BaseResponse<List<CompanyGroupBean>> baseResponse) {
                super.onResult(baseResponse);
                if (baseResponse != null && "200".equals(baseResponse.getCode())) {
                    getV().listDataSuccess(baseResponse.getData());
                } else {
                    // Non-200 replies show the server's message.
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
