/*
 * Presenter for the enterprise contact management screen. It fetches the member list for a corps
 * id and passes the EnterpriseManageBean to the view's showenterview only when the response code
 * is "200".
 */
package com.syvanix.oa.relationship.group.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.EnterpriseManageBean;
import com.syvanix.oa.relationship.group.activity.EnterpriseContactManagerActivity;

public class EnterPriseContactManagerPresenter extends XPresent<EnterpriseContactManagerActivity> {

    /**
     * 获取企业管理
     */
    public void getteammumber(int corpsId, String token) {
        // The corps id is the only request argument passed to getteammumber.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).getteammumber(corpsId), new AuthObserver<EnterpriseManageBean>() {
            @Override
            public void onResult(EnterpriseManageBean data) {
                super.onResult(data);
                // A null response or a code other than "200" ends with no view call. Errors fall
                // through to AuthObserver's own onError.
                if (data != null) {
                    if ("200".equals(data.getCode())) {
                        getV().showenterview(data);
                    }
                }
            }


            @Override
            public void onError(String error) {
                super.onError(error);
            }
        });
    }
}
