/*
 * Loads the receipts of one folder for ReceiptListActivity and deletes the chosen receipts. The
 * list response goes straight to getReceiptListSucceed. A delete that the server accepts calls
 * delReceiptSucceed, so the activity can refresh.
 */
package com.syvanix.oa.features.invoice.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.response.ReceiptListResponse;
import com.syvanix.oa.features.invoice.activity.ReceiptListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiptListPresenter extends XPresent<ReceiptListActivity> {

    public void getReceiptList(long id) {
        // The folder id is sent as a Long under the key "id".
        Map<String, Long> params = new HashMap<>();
        params.put("id", id);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getReceiptListByFid(params),
                new AuthObserver<BaseResponse<List<ReceiptListResponse>>>() {
                    @Override
                    public void onResult(BaseResponse<List<ReceiptListResponse>> response) {
                        super.onResult(response);
                        // The response reaches the activity without checks, even when it is null
                        // or carries a code other than "200"; on an error or with no network, the
                        // activity is not called at all.
                        getV().getReceiptListSucceed(response);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    public void deleteReceipt(String[] ids) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).deleteReceipt(params),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        // Because && binds tighter than ||, this reads as "non-null with code 200"
                        // or "non-null with code invoice_102". Both count as success, and
                        // invoice_102 first shows the server's message. Any other code shows
                        // nothing.
                        if (response != null && "200".equals(response.getCode()) || response != null && "invoice_102".equals(response.getCode())) {
                            if("invoice_102".equals(response.getCode()))
                                ToastUtils.showShort(response.getMessage());
                            getV().delReceiptSucceed();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Only request errors show the fixed delete-failure toast.
                        RingToast.show("发票删除失败，请重试");
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }
}
