/*
 * Drives the receipt transfer screen in two ways. It moves a receipt using a
 * TransferReceiptRequest, and it loads the receipt folder list for an employee. Both calls go
 * through the view's sendRequest with an AuthObserver and report back through the activity's
 * callbacks.
 */
package com.syvanix.oa.features.invoice.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.request.TransferReceiptRequest;
import com.syvanix.oa.bean.response.ReceiptFolderListResponse;
import com.syvanix.oa.features.invoice.activity.ReceiptTransferActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiptTransferPresenter extends XPresent<ReceiptTransferActivity> {

    /**
     * Success is decided by the response body, not the transport. Only a non-null response whose
     * code is the string "200" calls transferSucceed. Any other code shows the transfer-failed
     * toast, as the error path does. A no-network result only runs the base observer's handling
     * and does not notify the view.
     */
    public void trnsferReceipt(TransferReceiptRequest request) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).transferReceipt(request), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse baseResponse) {
                super.onResult(baseResponse);
                if (baseResponse != null && "200".equals(baseResponse.getCode())) {
                    getV().transferSucceed();
                } else {
                    RingToast.show("发票转移异常,请重试");
                }
            }

            @Override
            public void onError(String info) {
                RingToast.show("发票转移异常,请重试");
                super.onError(info);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

    /**
     * The employee number is sent under the query key "id". A null response is dropped without
     * notifying the view. An error or no network calls getListError after the base observer's
     * handling.
     */
    public void getReceiptFolderList(String employeeNo){
        Map<String, String> params = new HashMap<>();
        params.put("id", employeeNo);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getReceiptFolderList(params), new AuthObserver<BaseResponse<List<ReceiptFolderListResponse>>>() {
            @Override
            public void onResult(BaseResponse<List<ReceiptFolderListResponse>> baseResponse) {
                super.onResult(baseResponse);
                if (baseResponse != null) {
                    getV().getListSucceed(baseResponse);
                }
            }

            @Override
            public void onError(String info) {
                super.onError(info);
                getV().getListError();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                getV().getListError();
            }
        });
    }
}
