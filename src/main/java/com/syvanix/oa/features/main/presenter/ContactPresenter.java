/*
 * Loads the enterprise group list for FragmentGroup and falls back to default group data on every
 * unsuccessful path. getInSideContactList issues a parameterless request through the view's
 * sendRequest. A "200" reply with non-null data goes to getContactGroupData, while null data,
 * another code, an error or no network each call getDefaultGroupData. onComplete dismisses the
 * loading indicator.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.EnterpriseEntity;
import com.syvanix.oa.features.main.FragmentGroup;

import java.util.List;

public class ContactPresenter extends XPresent<FragmentGroup> {

    public void getInSideContactList() {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                        .getEnterpriseData(),
                new AuthObserver<BaseResponse<List<EnterpriseEntity>>>() {
                    @Override
                    public void onResult(BaseResponse<List<EnterpriseEntity>> baseBean) {
                        // Checking baseBean for null first and comparing with "200".equals(code)
                        // keeps a missing reply or code on the default path instead of throwing.
                        if (baseBean != null && "200".equals(baseBean.getCode())) {
                            if (getV() != null) {
                                List<EnterpriseEntity> data = baseBean.getData();
                                if (data != null) {
                                    getV().getContactGroupData(data);
                                } else {
                                    //加载默认数据
                                    getV().getDefaultGroupData();
                                }
                            }
                        } else {
                            //加载默认数据
                            getV().getDefaultGroupData();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // dismissLoading is called only here; the error and no-network overrides
                        // load defaults but leave the indicator alone.
                        getV().dismissLoading();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        if (getV() != null) {
                            //加载默认数据
                            getV().getDefaultGroupData();
                        }
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        if (getV() != null) {
                            //加载默认数据
                            getV().getDefaultGroupData();
                        }
                    }
                }
        );
    }
}
