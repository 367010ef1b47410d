/*
 * Sends a filled-in process notification mail to the server and reports the result to the write
 * screen as a boolean through isSendMailSuccessed. This method hides a loading indicator on each
 * path but does not show one itself.
 */
package com.syvanix.oa.features.work.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.ProcessMailContentBean;
import com.syvanix.oa.features.work.activity.ProcessMailWriteActivity;

public class ProcessMailWritePresenter extends XPresent<ProcessMailWriteActivity> {
    /**
     * 发送通知数据
     *
     * @param processMailContentBean
     */
    public void sendProcessMailContent(ProcessMailContentBean processMailContentBean) {
        getV().sendRequest(DevRing
                        .httpManager()
                        .getService(ApiService.class)
                        .sendProcessMailContent(processMailContentBean)
                , new AuthObserver<BaseResponse>() {

                    // The indicator is hidden before the base handling runs. Only code "200"
                    // counts as sent; a null response or any other code reports false.
                    @Override
                    public void onResult(BaseResponse response) {
                        getV().dismissLoading();
                        super.onResult(response);
                        if (response != null && response.getCode().equals("200")) {
                            getV().isSendMailSuccessed(true);
                        } else {
                            getV().isSendMailSuccessed(false);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        getV().dismissLoading();
                        getV().isSendMailSuccessed(false);
                        super.onError(errMsg);
                    }

                    // Without network the indicator is hidden, but isSendMailSuccessed is not
                    // called, so the screen receives neither true nor false.
                    @Override
                    public void noNetWork() {
                        getV().dismissLoading();
                        super.noNetWork();
                    }
                });
    }
}
