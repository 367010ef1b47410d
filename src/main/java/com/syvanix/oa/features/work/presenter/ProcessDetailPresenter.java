/*
 * Runs three actions on an approval process from its detail screen: revoking a sign-off, taking
 * back a submitted process, and transferring a task to another user. Each method shows a loading
 * message on the view, builds its call from the shared ApiService and hands it, with an
 * AuthObserver, to the view's sendRequest. Every callback path hides the loading message. Only a
 * response whose code is the string "200" closes the screen; other outcomes show a toast with
 * either the server's message or a fixed failure text. The methods share no state beyond the
 * attached view returned by getV().
 */
package com.syvanix.oa.features.work.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.request.RevocationProcessRequest;
import com.syvanix.oa.bean.request.TransferProcessRequest;
import com.syvanix.oa.features.work.activity.ProcessDetailActivity;

import io.reactivex.disposables.Disposable;

public class ProcessDetailPresenter extends XPresent<ProcessDetailActivity> {
    /**
     * 撤签审批
     *
     * @param processDefId
     * @param processId
     * @param reason
     */
    public void revocationProcess(String processDefId, String processId, String reason) {
        // The reason goes in a RevocationProcessRequest body, while the two ids are passed to the
        // service call as separate arguments.
        getV().showLoading("加载中...");
        RevocationProcessRequest revocationProcessRequest = new RevocationProcessRequest();
        revocationProcessRequest.setReason(reason);
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class)
                        .revocationProcess(processDefId, processId, revocationProcessRequest),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    // Three-way outcome: code "200" closes the detail screen and then shows the
                    // success toast. Any other response with a non-empty message shows the
                    // server's message and leaves the screen open. A null response, or one with an
                    // empty message, falls back to the fixed failure toast. For example, code
                    // "500" with message "no permission" shows "no permission" and keeps the user
                    // on the screen.
                    @Override
                    public void onResult(BaseResponse baseResponse) {
                        super.onResult(baseResponse);
                        getV().dismissLoading();
                        if (baseResponse != null && baseResponse.getCode().equals("200")) {
                            getV().finish();
                            getV().showToast("撤签成功");
                        } else if (baseResponse != null && !StringUtils.isEmpty(baseResponse.getMessage())) {
                            getV().showToast(baseResponse.getMessage());
                        } else {
                            getV().showToast("撤签失败");
                        }
                    }

                    // Request errors hide the loading message and show the fixed failure toast
                    // before the base observer's own error handling runs.
                    @Override
                    public void onError(String errMsg) {
                        getV().dismissLoading();
                        getV().showToast("撤签失败");
                        super.onError(errMsg);
                    }

                    // With no network, only the loading message is hidden here; this presenter
                    // shows no toast of its own in that case.
                    @Override
                    public void noNetWork() {
                        getV().dismissLoading();
                        super.noNetWork();
                    }
                });
    }

    /**
     * 取回审批
     *
     * @param processDefId
     * @param processId
     * @param reason
     */
    public void restoreProcess(String processDefId, String processId, String reason) {
        // Unlike revocation, the reason goes straight to the service as a plain string rather than
        // wrapped in a request body.
        getV().showLoading("加载中...");
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class)
                        .restoreProcess(processDefId, processId, reason),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                    }

                    // Same outcome rules as revocation, with the take-back success and failure
                    // texts.
                    @Override
                    public void onResult(BaseResponse baseResponse) {
                        super.onResult(baseResponse);
                        getV().dismissLoading();
                        if (baseResponse != null && baseResponse.getCode().equals("200")) {
                            getV().finish();
                            getV().showToast("撤回成功");
                        } else if (baseResponse != null && !StringUtils.isEmpty(baseResponse.getMessage())) {
                            getV().showToast(baseResponse.getMessage());
                        } else {
                            getV().showToast("撤回失败");
                        }
                    }

                    // Errors hide the loading message and show the take-back failure toast, then
                    // defer to the base observer.
                    @Override
                    public void onError(String errMsg) {
                        getV().dismissLoading();
                        getV().showToast("撤回失败");
                        super.onError(errMsg);
                    }

                    @Override
                    public void noNetWork() {
                        getV().dismissLoading();
                        super.noNetWork();
                    }
                });
    }

    /**
     * 审批转办
     *
     * @param processDefId
     * @param processId
     * @param taskId
     * @param reason
     */
    public void transferProcess(String processDefId, String processId, String taskId
            , String userId, String reason) {
        // All five values, including the target userId, go into one TransferProcessRequest body.
        // Here the body is built before the loading message appears.
        TransferProcessRequest transferProcessRequest = new TransferProcessRequest();
        transferProcessRequest.setProcessDefId(processDefId);
        transferProcessRequest.setProcessId(processId);
        transferProcessRequest.setReason(reason);
        transferProcessRequest.setTaskId(taskId);
        transferProcessRequest.setUserId(userId);
        getV().showLoading("加载中...");
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class)
                        .transferProcess(transferProcessRequest),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    // Code "200" closes the screen after a successful transfer. Otherwise the
                    // server's message is shown, or the fixed transfer-failure text when there is
                    // no message or no response.
                    @Override
                    public void onResult(BaseResponse baseResponse) {
                        super.onResult(baseResponse);
                        getV().dismissLoading();
                        if (baseResponse != null && baseResponse.getCode().equals("200")) {
                            getV().finish();
                            getV().showToast("转办成功");
                        } else if (baseResponse != null && !StringUtils.isEmpty(baseResponse.getMessage())) {
                            getV().showToast(baseResponse.getMessage());
                        } else {
                            getV().showToast("转办失败");
                        }
                    }

                    // Errors hide the loading message and show the transfer-failure toast before
                    // the base observer's handling.
                    @Override
                    public void onError(String errMsg) {
                        getV().dismissLoading();
                        getV().showToast("转办失败");
                        super.onError(errMsg);
                    }

                    @Override
                    public void noNetWork() {
                        getV().dismissLoading();
                        super.noNetWork();
                    }
                });
    }

}
