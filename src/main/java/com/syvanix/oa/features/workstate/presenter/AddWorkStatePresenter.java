/*
 * Sends four work-status requests through the attached view's sendRequest, each with an
 * AuthObserver callback. Each callback runs the base onResult before its own handling and treats
 * only the code "200" as success. The two loads pass data to the view only when it is non-null and
 * the view is still attached. Deletion names the status by its text, and an update sends either an
 * id or free text. Every method uses getV() directly when sending, so it must be called while a
 * view is attached.
 */
package com.syvanix.oa.features.workstate.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.WorkStatusBean;
import com.syvanix.oa.features.workstate.AddWorkStateActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter for AddWorkStateActivity: loads the built-in and the history work statuses, deletes a
 * history status and updates the user's status.
 */
public class AddWorkStatePresenter extends XPresent<AddWorkStateActivity> {

    /**
     * 获取内置的工作状态
     */
    public void getWorkerStatus() {
        // The view must be attached here, because the request is sent through getV() without a
        // null check.
        getV().sendRequest(DevRing.httpManager()
                        .getService(ApiService.class)
                        .getWorkerStatus(),
                new AuthObserver<BaseResponse<List<WorkStatusBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<WorkStatusBean>> response) {
                        // The base observer's handling runs before any view call.
                        super.onResult(response);
                        // The view may be detached by the time the response arrives, so it is
                        // checked again. A non-200 code or null data leaves the view untouched,
                        // and no toast is shown.
                        if (getV() != null && "200".equals(response.getCode()) && response.getData() != null) {
                            getV().getWorkStatusSucced(response.getData());
                        }
                    }
                });
    }

    /**
     * 获取历史工作状态
     */
    public void getHistoryWorkStatus() {
        getV().sendRequest(DevRing.httpManager()
                        .getService(ApiService.class)
                        .getHistoryWorkStatus(),
                new AuthObserver<BaseResponse<List<WorkStatusBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<WorkStatusBean>> response) {
                        super.onResult(response);
                        // The same guard applies as for the built-in list. A failure is silent.
                        if (getV() != null && "200".equals(response.getCode()) && response.getData() != null) {
                            getV().getHistoryWorkStatusSucceed(response.getData());
                        }
                    }
                });
    }

    /**
     * 删除一条历史工作状态。历史状态没有内置 id，按状态文字删除
     */
    public void deleteHistoryWorkStatus(final WorkStatusBean workStatusBean) {
        HashMap<String, String> map = new HashMap<>();
        // A null status text is stored in the map as it is.
        map.put("workstatus", workStatusBean.getWorkstatus());
        getV().sendRequest(DevRing.httpManager()
                        .getService(ApiService.class)
                        .deleteHistoryWorkStatus(map),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        // Without an attached view, neither the success call nor the toast runs.
                        if (getV() == null) {
                            return;
                        }
                        if ("200".equals(response.getCode())) {
                            // Passes back the same bean that was given to this method, which the
                            // observer captured as final.
                            getV().deleteHistoryWorkStatusSucceed(workStatusBean);
                        } else {
                            ToastUtils.showShort("删除历史状态失败");
                        }
                    }
                });
    }

    /**
     * 更新个人工作状态：wid 大于 0 时只发送 "wid"，否则只发送 "workstatus"
     */
    public void updateWorkStatus(final int wid, final String workStatus) {
        HashMap<String, Object> map = new HashMap<>();
        // For example, wid 3 sends {wid=3} and ignores the text, while wid 0 with "Meeting" sends
        // {workstatus=Meeting}.
        if (wid > 0) {
            map.put("wid", wid);
        } else {
            map.put("workstatus", workStatus);
        }
        getV().sendRequest(DevRing.httpManager()
                        .getService(ApiService.class)
                        .updateWorkStatus(map),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        // Success is silent and the view is never told. Only a non-200 code shows
                        // a toast, so no view check is needed here.
                        if (!"200".equals(response.getCode())) {
                            ToastUtils.showShort("更新工作状态异常");
                        }
                    }
                });
    }
}
