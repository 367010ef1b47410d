/*
 * Loads the internal contact list for FragmentInsideContact in one request and routes the outcome
 * to the view. getInSideContactList builds the query and hands the call and an AuthObserver to the
 * view's sendRequest. The observer's callbacks then choose between loadInsideData with the
 * returned entity and loadDefaultInside. A non-200 code, null data, an error and no network all
 * end at loadDefaultInside, while onComplete dismisses the loading indicator.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.AddressInsideEntity;
import com.syvanix.oa.features.main.FragmentInsideContact;

import java.util.HashMap;
import java.util.Map;

public class CompanyPresenter extends XPresent<FragmentInsideContact> {

    public void getInSideContactList() {
        Map<String, Integer> request = new HashMap<>();
        // With page 1 and limit Integer.MAX_VALUE, the one request asks for every row in a single
        // page; no later page is ever requested.
        request.put("limit", Integer.MAX_VALUE);
        request.put("page", 1);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                        .getInSideContactData(request),
                new AuthObserver<BaseResponse<AddressInsideEntity>>() {
                    @Override
                    public void onResult(BaseResponse<AddressInsideEntity> baseBean) {
                        // The code is compared as "200".equals(code), so a null code falls to the
                        // else branch instead of throwing.
                        if (baseBean != null && "200".equals(baseBean.getCode())) {
                            if (getV() != null) {
                                AddressInsideEntity data = baseBean.getData();
                                if (data != null) {
                                    getV().loadInsideData(data);
                                } else {
                                    getV().loadDefaultInside();
                                }
                            }
                        } else {
                            getV().loadDefaultInside();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // dismissLoading is called only here; the error and no-network overrides
                        // load defaults but do not touch the indicator.
                        getV().dismissLoading();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        if (getV() != null) {
                            getV().loadDefaultInside();
                        }
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        if (getV() != null) {
                            getV().loadDefaultInside();
                        }
                    }
                }
        );
    }
}
