/*
 * Serves the screen for choosing people from the company structure. It loads the structure wrapped
 * under a single root node labelled with the tenant name, and it posts a request to create a team.
 * createTeam never shows the loading indicator itself, but it hides it in every callback, and it
 * reports the outcome with short toasts.
 */
package com.syvanix.oa.features.addressbook.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.CompanyStructureBean;
import com.syvanix.oa.bean.CreateTeamBean;
import com.syvanix.oa.features.addressbook.CompanyStructureSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc：选择公司组织架构人
 */
public class CompanyStructureSelectPresenter extends XPresent<CompanyStructureSelectActivity> {


    /**
     * 创建团队
     */
    public void createTeam(CreateTeamBean createTeamBean) {
        // The team request goes through the Lite_API service rather than ApiService.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).createTeam(createTeamBean),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        getV().dismissLoading();
                        // With a null response the indicator is hidden, but no toast or view
                        // callback follows.
                        if (response != null) {
                            // Comparing in this order cannot throw on a null code. Any code other
                            // than "200" shows the server's message instead.
                            if ("200".equals(response.getCode())) {
                                getV().createTeamSucceed();
                                ToastUtils.showShort("添加团队成功");

                            } else {
                                ToastUtils.showShort(response.getMessage());

                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        getV().dismissLoading();
                        ToastUtils.showShort("添加团队失败，请重试");
                    }

                    @Override
                    public void noNetWork() {
                        // The indicator is hidden and the toast is shown before super.noNetWork
                        // runs.
                        getV().dismissLoading();
                        ToastUtils.showShort("网络不可用");
                        super.noNetWork();
                    }
                });
    }



    public void getAllDataList() {
        getV().showLoading("加载中...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).listCompanyStructure(), new AuthObserver<BaseResponse<List<CompanyStructureBean>>>() {
            @Override
            public void onResult(BaseResponse<List<CompanyStructureBean>> response) {
                super.onResult(response);
                List<CompanyStructureBean> data = response.getData();
                if (response.getCode().equals("200")) {
                    if (data != null && !data.isEmpty()) {
                        List<CompanyStructureBean> companyStructureBeans = new ArrayList<>();
                        // The root node has the tenant name as its label and the whole server list
                        // as its children, so the view receives a list of exactly one node.
                        CompanyStructureBean companyStructureBean = new CompanyStructureBean();
                        companyStructureBean.setLabel(DataManager.getTenantName());
                        companyStructureBean.setChildren(data);
                        companyStructureBeans.add(companyStructureBean);
                        getV().loadAllData(companyStructureBeans);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                getV().dismissLoading();
            }
        });
    }

}
