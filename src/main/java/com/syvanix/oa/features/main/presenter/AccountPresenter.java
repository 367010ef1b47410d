/*
 * Presents the work status for FragmentAccount through the view's sendRequest and AuthObserver
 * callbacks. It offers a query that hands the first status record to the view and an update that
 * reports back the values it sent. Loading is dismissed in onComplete for both requests, and a
 * failed update shows a RingToast message.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.ListWorkStatusBean;
import com.syvanix.oa.features.main.FragmentAccount;

import java.util.HashMap;
import java.util.List;

public class AccountPresenter extends XPresent<FragmentAccount> {
    /**
     * 查询个人工作状态
     *
     * @param map
     */
    public void getUserWorkStatus(HashMap<String, String[]> map) {

        // Only the first record of a non-empty list with code "200" reaches the view.
        getV().sendRequest(DevRing.httpManager()
                        .getService(ApiService.class)
                        .getUserWorkStatus(map),
                new AuthObserver<BaseResponse<List<ListWorkStatusBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<ListWorkStatusBean>> response) {
                        super.onResult(response);
                        // Guards against the view having detached before the reply.
                        if (getV() != null) {
                            if ("200".equals(response.getCode()) && response.getData() != null
                                    && !response.getData().isEmpty()) {
                                getV().getWorkStatusSucceed(response.getData().get(0));
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }

                    // Loading is cleared here rather than in onResult.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getV().dismissLoading();
                    }
                });
    }

    /**
     * 更新个人工作状态
     *
     * @param wid
     */
    public void updateWorkStatus(final int wid, final String workStatus) {

        HashMap<String, Object> map = new HashMap<>();
        // Sends the id when it is positive and otherwise the status string. For example, wid=3
        // sends {wid:3}, and wid=0 with "away" sends {workstatus:"away"}.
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
                        if ("200".equals(response.getCode())) {
                            // Echoes the requested id and status to the view, since the reply body
                            // is not read.
                            getV().updateWorkStatusSucceed(wid, workStatus);
                        } else {
                            RingToast.show("更新工作状态异常");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }

                    // As in the query, the loading indicator is dismissed once the request
                    // completes.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getV().dismissLoading();
                    }
                });
    }

    public void getProcessCount() {

    }

}
