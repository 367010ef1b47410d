/*
 * Loads data for the user info screen through three independent requests, each sent via the view's
 * sendRequest with an AuthObserver. getUserInfo shows a loading message, fetches another user's
 * StaffBean and passes it to loadUserInfo. getUserWorkStatus passes on only the first entry of the
 * returned list, or reports that there is none. createAdvanceConferee asks the server for
 * meeting-join data and hands it over on code "200". Only getUserInfo manages the loading
 * indicator, and only it and createAdvanceConferee check the response for null.
 */
package com.syvanix.oa.features.account.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.ListWorkStatusBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.response.LiteFastAddMeetingResponse;
import com.syvanix.oa.features.account.UserInfoActivity;

import java.util.HashMap;
import java.util.List;

public class UserInfoPresenter extends XPresent<UserInfoActivity> {

    /**
     * 获取用户信息
     *
     * @param userId 用户id
     */
    public void getUserInfo(String userId) {
        // Shown before the request so that onComplete can hide it; the other two methods show
        // nothing.
        getV().showLoading("查询中...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getOtherUserInfo(userId), new AuthObserver<BaseResponse<StaffBean>>() {
            @Override
            public void onResult(BaseResponse<StaffBean> response) {
                super.onResult(response);
                // Success here depends only on data being present, not on the response code.
                if (response != null && response.getData() != null) {
                    getV().loadUserInfo(response.getData());
                } else {
                    ToastUtils.showShort("获取失败");
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // After the base handling, the raw error string is shown to the user.
                ToastUtils.showShort(error);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                // The loading message is not hidden here, only in onComplete.
                super.noNetWork();
            }
        });
    }

    /**
     * 获取工作动态详情
     */
    public void getUserWorkStatus(HashMap<String, String[]> strings) {
        // Each key maps to an array of values, and the map is passed unchanged to the service.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getUserWorkStatus(strings), new AuthObserver<BaseResponse<List<ListWorkStatusBean>>>() {

            @Override
            public void onResult(BaseResponse<List<ListWorkStatusBean>> response) {
                super.onResult(response);
                // With a list of three statuses, only index 0 reaches the view; an empty or null
                // list goes to noWorkStatus. The response itself is not null-checked.
                if (response.getData() != null && response.getData().size() > 0) {
                    getV().getWorkStatusSucceed(response.getData().get(0));
                } else {
                    getV().noWorkStatus();
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

    /**
     * 预创建入会信息
     */
    public void createAdvanceConferee() {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).createAdvanceConferee(), new AuthObserver<BaseResponse<LiteFastAddMeetingResponse>>() {

            @Override
            public void onResult(BaseResponse<LiteFastAddMeetingResponse> response) {
                super.onResult(response);
                // A null response and a non-200 code are both ignored without any toast.
                if (null != response && "200".equals(response.getCode())) {
                    LiteFastAddMeetingResponse data = response.getData();
                    // The view may be detached by the time the reply arrives, in which case the
                    // callback is skipped.
                    if (null != data && getV() != null) {
                        getV().createAdvanceConfereeSucceed(data);
                    }
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }

            @Override
            public void onComplete() {
                // Nothing extra runs on completion, since this method shows no loading indicator.
                super.onComplete();
            }


            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

}
