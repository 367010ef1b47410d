/*
 * Sends add and rename requests for a receipt folder on behalf of AddReceiptFolderActivity and
 * reacts to the outcome. Each call shows a loading indicator before the request and hides it in
 * all three callbacks, so it is dismissed on every outcome. On a "200" response it posts
 * AddOrUpdateReceiptFolderEvent so subscribed screens can reload their folder lists, then closes
 * the activity. Any other response, or a request error, shows a failure toast and leaves the
 * screen open for another try.
 */
package com.syvanix.oa.features.invoice.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.invoice.activity.AddReceiptFolderActivity;
import com.syvanix.oa.features.invoice.event.AddOrUpdateReceiptFolderEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddReceiptFolderPresenter extends XPresent<AddReceiptFolderActivity> {
    /**
     * Parameters are sent as a string map with the keys employeeNo and invoiceFolderName.
     */
    public void addReceiptFolder(String employeeNo, String invoiceFolderName) {
        Map<String, String> params = new HashMap<>();
        params.put("employeeNo", employeeNo);
        params.put("invoiceFolderName", invoiceFolderName);
        getV().showLoading("");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).addReceiptFolder(params),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        getV().dismissLoading();
                        // A null response counts as a failure, the same as any code other than
                        // "200".
                        if (response != null && "200".equals(response.getCode())) {
                            EventBus.getDefault().post(new AddOrUpdateReceiptFolderEvent());
                            getV().finish();
                        } else
                            ToastUtils.showShort("发票夹添加失败,请重试");
                    }

                    @Override
                    public void onError(String msg) {
                        getV().dismissLoading();
                        ToastUtils.showShort("发票夹添加失败,请重试");
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        // With no network, only the loading indicator is hidden here; any message
                        // to the user is left to the base observer.
                        getV().dismissLoading();
                        super.noNetWork();
                    }
                });
    }

    public void renameReceiptFolderList(int id, String employeeNo, String invoiceFolderName) {
        Map<String, String> params = new HashMap<>();
        // The int folder id is turned into text by concatenation, because every value in this map
        // is a String.
        params.put("fid", "" + id);
        params.put("employeeNo", employeeNo);
        params.put("invoiceFolderName", invoiceFolderName);
        getV().showLoading("");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).renameReceiptFolder(params),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        getV().dismissLoading();
                        // The same rules as adding apply: only "200" refreshes and closes, and
                        // anything else shows the rename-failure toast.
                        if (response != null && "200".equals(response.getCode())) {
                            EventBus.getDefault().post(new AddOrUpdateReceiptFolderEvent());
                            getV().finish();
                        } else
                            ToastUtils.showShort("发票夹重命名失败,请重试");
                    }

                    @Override
                    public void onError(String msg) {
                        getV().dismissLoading();
                        ToastUtils.showShort("发票夹重命名失败,请重试");
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        getV().dismissLoading();
                        super.noNetWork();
                    }
                });
    }
}
