/*
 * Loads the organization tree for FragmentFrameWork and chooses between real and default data.
 * getOrganizationList sends a parameterless request through the view's sendRequest. The observer
 * gives a non-null list from a "200" reply to getOrganizationData and otherwise calls
 * getDefaultData, also on error and no network. Every view call except dismissLoading in
 * onComplete is guarded by a getV() null check.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.OrganizationeEntity;
import com.syvanix.oa.features.main.FragmentFrameWork;

import java.util.List;

public class FrameWorkPresenter extends XPresent<FragmentFrameWork> {

    public void getOrganizationList() {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                        .getInOrganizationData(),
                new AuthObserver<BaseResponse<List<OrganizationeEntity>>>() {
                    @Override
                    public void onResult(BaseResponse<List<OrganizationeEntity>> dataBaseResponse) {
                        // A null reply or a code other than "200" loads the default data, as
                        // error and no-network do.
                        if (dataBaseResponse != null && "200".equals(dataBaseResponse.getCode())) {
                            if (getV() != null) {
                                List<OrganizationeEntity> data = dataBaseResponse.getData();
                                // A "200" reply with null data is treated like a failure:
                                // getDefaultData runs instead of the view receiving a list.
                                if (data != null) {
                                    getV().getOrganizationData(data);
                                }else {
                                    getV().getDefaultData();
                                }
                            }
                        } else if (getV() != null) {
                            // With no view attached this branch does nothing, so no data is
                            // loaded.
                            getV().getDefaultData();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // dismissLoading is called only here, not from onError or noNetWork.
                        getV().dismissLoading();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        if (getV() != null) {
                            //获取默认数据
                            getV().getDefaultData();
                        }
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        if (getV() != null) {
                            //获取默认数据
                            getV().getDefaultData();
                        }
                    }
                });
    }

}
