/*
 * Backs ReceiptFolderListActivity by fetching the employee's folders and deleting a folder by id.
 * The fetched response is handed to getListSucceed, and a successful delete calls
 * delFolderSucceed, leaving the activity to refresh. Fetch errors and a missing network both call
 * getListError.
 */
package com.syvanix.oa.features.invoice.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.response.ReceiptFolderListResponse;
import com.syvanix.oa.features.invoice.activity.ReceiptFolderListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiptFolderListPresenter extends XPresent<ReceiptFolderListActivity> {
    public void delReceiptFolderList(int id) {
        Map<String, String> params = new HashMap<>();
        // The int id is sent as text under the key "id".
        params.put("id", "" + id);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).delReceiptFolder(params), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                // Code invoiceFolder_101 shows the server's message; every other non-"200" code,
                // and a null response, gets the fixed failure text.
                if (response != null && "200".equals(response.getCode())) {
                    getV().delFolderSucceed();
                } else if (response != null && "invoiceFolder_101".equals(response.getCode()))
                    RingToast.show(response.getMessage());
                else {
                    RingToast.show("发票夹删除失败，请重试");
                }
            }

            @Override
            public void onError(String msg) {
                RingToast.show("发票夹删除失败，请重试");
                super.onError(msg);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

    public void getReceiptFolderList(String employeeNo) {
        Map<String, String> params = new HashMap<>();
        // The employee number is sent under the key "id".
        params.put("id", employeeNo);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getReceiptFolderList(params), new AuthObserver<BaseResponse<List<ReceiptFolderListResponse>>>() {
            @Override
            public void onResult(BaseResponse<List<ReceiptFolderListResponse>> response) {
                super.onResult(response);
                // The activity gets the whole response, not just its list, so it can check the
                // code itself; a null response calls neither getListSucceed nor getListError.
                if (response != null)
                    getV().getListSucceed(response);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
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
