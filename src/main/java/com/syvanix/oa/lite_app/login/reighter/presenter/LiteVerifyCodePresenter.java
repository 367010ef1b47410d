/*
 * Submits a new mobile number together with its verification code as a ModifyPhoneRequest and
 * reports to LiteVerifyCodeActivity. Code "200" leads to validateCodeSucceed, other answers and
 * errors lead to validateCodeFail with the server message or a fixed text. When there is no
 * network, only a toast is shown.
 */
package com.syvanix.oa.lite_app.login.reighter.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.request.ModifyPhoneRequest;
import com.syvanix.oa.lite_app.login.reighter.activity.LiteVerifyCodeActivity;

public class LiteVerifyCodePresenter  extends XPresent<LiteVerifyCodeActivity> {

    public void modify(String mobile,String code) {

        ModifyPhoneRequest request = new ModifyPhoneRequest();
        request.setCode(code);
        // The key is fixed to "modify" for this request; mobile and code come from the caller.
        request.setKey("modify");
        request.setMobile(mobile);
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).modifyPhone(request), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse result) {
                super.onResult(result);
                getV().dismissLoading();
                // A null result closes the indicator and calls neither view method.
                if (result != null) {
                    if ("200".equals(result.getCode())) {
                        getV().validateCodeSucceed();
                    } else {
                        getV().validateCodeFail(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                getV().dismissLoading();
                getV().validateCodeFail("验证失败，请重试");
            }

            @Override
            public void noNetWork() {
                // The indicator is closed before the base noNetWork handling runs, and
                // validateCodeFail is not called on this path.
                getV().dismissLoading();
                ToastUtils.showShort("网络不可用");
                super.noNetWork();
            }
        });
    }
}
