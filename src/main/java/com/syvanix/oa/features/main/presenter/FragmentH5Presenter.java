/*
 * Resolves IM accounts to third-party accounts for FragmentH5 before a one-to-one chat is started.
 * getSingleThirdAccount posts the account list. On a "200" reply the view receives both the
 * resolved accounts and the ones without a third-party account; otherwise a retry toast is shown.
 */
package com.syvanix.oa.features.main.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.response.GetImAccountResponse;
import com.syvanix.oa.features.main.FragmentH5;

import java.util.List;

public class FragmentH5Presenter extends XPresent<FragmentH5> {

    /**
     * 通过imAccount获取thirdAccount
     *
     * @param accounts 成员的imAccount集合
     */
    public void getSingleThirdAccount(List<String> accounts) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getThirdAccount(accounts), new AuthObserver<BaseResponse<GetImAccountResponse>>() {
            @Override
            public void onResult(BaseResponse<GetImAccountResponse> baseBean) {
                super.onResult(baseBean);
                // Loading is dismissed on every result before the code is checked, so the
                // indicator is gone whether the view gets data or the toast.
                getV().dismissLoading();
                if (baseBean != null) {
                    //200 成功
                    if ("200".equals(baseBean.getCode())) {
                        if (getV() != null) {
                            getV().getSingleThirdAccountSucceed(baseBean.getData().getThirdAccount(), baseBean.getData().getNoThirdAccount());
                        }
                    } else {
                        ToastUtils.showShort("发起聊天异常请重试");
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                getV().dismissLoading();
                // onError shows the same retry toast as a non-200 result; noNetWork adds nothing
                // to its superclass.
                ToastUtils.showShort("发起聊天异常请重试");
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }


        });
    }
}
