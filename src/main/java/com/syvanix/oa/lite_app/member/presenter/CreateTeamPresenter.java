/*
 * Supports the team-creation screen. It sends a CreateTeamBean to Lite_API.createTeam and loads
 * the company structure from ApiService.listCompanyStructure. The type parameter lets any
 * CreateTeamActivity subclass act as the view. Both calls show a loading dialog first. createTeam
 * closes it in onResult, onError and noNetWork and shows a toast for each outcome, while
 * getAllDataList closes it in onComplete, onError and noNetWork.
 */
package com.syvanix.oa.lite_app.member.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.CompanyStructureBean;
import com.syvanix.oa.bean.CreateTeamBean;
import com.syvanix.oa.lite_app.member.fragment.CreateTeamActivity;

import java.util.List;

public class CreateTeamPresenter<T extends CreateTeamActivity> extends XPresent<T> {

    public void createTeam(CreateTeamBean createTeamBean) {
        getV().showLoading("处理中...");
        // A raw BaseResponse is used because only the code and the message are read.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).createTeam(createTeamBean), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse baseResponse) {
                super.onResult(baseResponse);

                // The dialog is closed before the code is checked, so it closes for success and
                // failure replies alike.
                getV().dismissLoading();

                if (baseResponse != null) {
                    if ("200".equals(baseResponse.getCode())) {
                        // The view is told first, and then the success toast is shown.
                        getV().createTeamSucceed();
                        ToastUtils.showShort("添加团队成功");
                    } else {
                        // Any code other than "200" shows the server's own message.
                        ToastUtils.showShort(baseResponse.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                getV().dismissLoading();
                // Request errors show a fixed retry message and not the error text.
                ToastUtils.showShort("添加团队失败，请重试");
            }

            @Override
            public void noNetWork() {

                getV().dismissLoading();
                ToastUtils.showShort("网络不可用");
                super.noNetWork();
            }
        });
    }

    /**
     * 获取全部的公司数据
     */
    public void getAllDataList() {
        // Loading is dismissed in onComplete, and also in onError and noNetWork.
        getV().showLoading("加载中...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).listCompanyStructure(), new AuthObserver<BaseResponse<List<CompanyStructureBean>>>() {
            @Override
            public void onResult(BaseResponse<List<CompanyStructureBean>> baseResponse) {
                super.onResult(baseResponse);

                // Only a "200" code with at least one entry reaches loadAllData, and an empty or
                // null list makes no call.
                List<CompanyStructureBean> data = baseResponse.getData();

                if (baseResponse.getCode().equals("200")) {
                    if (data != null && !data.isEmpty()) {
                        getV().loadAllData(data);
                    }
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                getV().dismissLoading();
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
