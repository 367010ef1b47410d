/*
 * Handles one receipt for ReceiptDetailActivity: loading it by id, deleting it, updating it and
 * adding it. Loading passes the returned ReceiptBean to the activity's setData. Each of the three
 * write calls posts AddOrUpdateReceiptEvent and AddOrUpdateReceiptFolderEvent on a "200" response,
 * so receipt and folder lists elsewhere can reload, and then finishes the activity; otherwise it
 * shows a toast and keeps the screen open. None of these calls shows a loading indicator, and
 * noNetWork only defers to AuthObserver.
 */
package com.syvanix.oa.features.invoice.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.response.ReceiptBean;
import com.syvanix.oa.features.invoice.activity.ReceiptDetailActivity;
import com.syvanix.oa.features.invoice.event.AddOrUpdateReceiptEvent;
import com.syvanix.oa.features.invoice.event.AddOrUpdateReceiptFolderEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReceiptDetailPresenter extends XPresent<ReceiptDetailActivity> {
    public void getReceiptDetailById(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // The id is sent as a string map under the key "id".
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getReceiptDetailById(params), new AuthObserver<BaseResponse<ReceiptBean>>() {
            @Override
            public void onResult(BaseResponse<ReceiptBean> response) {
                super.onResult(response);
                // A code other than "200" shows the could-not-fetch toast and leaves the screen's
                // data unchanged.
                if ("200".equals(response.getCode())) {
                    getV().setData(response.getData());
                } else {
                    RingToast.show("无法获取发票详情");
                }
            }

            @Override
            public void onError(String msg) {
                RingToast.show("无法获取发票详情");
                super.onError(msg);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

    /**
     * The ids are sent as an array under the key "ids" in an Object map, so one request can remove
     * several receipts.
     */
    public void deleteReceipt(String[] ids) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).deleteReceipt(params),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        if (response != null && "200".equals(response.getCode())) {
                            EventBus.getDefault().post(new AddOrUpdateReceiptEvent());
                            // The folder event is posted as well, so screens that show folder data
                            // reload along with the receipt lists.
                            EventBus.getDefault().post(new AddOrUpdateReceiptFolderEvent());
                            getV().finish();
                        } else
                            RingToast.show("发票删除失败，请重试");
                    }

                    @Override
                    public void onError(String msg) {
                        RingToast.show("发票删除失败，请重试");
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    public void updateReceipt(ReceiptBean receiptBean) {
        // The whole ReceiptBean is passed to the service call, and success and failure are handled
        // as in deleteReceipt.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).updateReceipt(receiptBean),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        if (response != null && "200".equals(response.getCode())) {
                            EventBus.getDefault().post(new AddOrUpdateReceiptEvent());
                            EventBus.getDefault().post(new AddOrUpdateReceiptFolderEvent());
                            getV().finish();
                        } else
                            RingToast.show("发票未成功保存，请重试");
                    }

                    @Override
                    public void onError(String msg) {
                        RingToast.show("发票未成功保存，请重试");
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    public void addReceipt(ReceiptBean receiptBean) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).addReceipt(receiptBean),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        // Unlike update and delete, a non-null response with a code other than
                        // "200" shows the server's own message; only a null response gets the
                        // fixed failure text.
                        if (response != null) {
                            if ("200".equals(response.getCode())) {
                                EventBus.getDefault().post(new AddOrUpdateReceiptEvent());
                                EventBus.getDefault().post(new AddOrUpdateReceiptFolderEvent());
                                getV().finish();
                            } else
                                RingToast.show(response.getMessage());
                        } else
                            RingToast.show("发票未成功添加，请重试");
                    }

                    @Override
                    public void onError(String msg) {
                        // A request error shows the fixed add-failure text before the base
                        // observer handles the error.
                        RingToast.show("发票未成功添加，请重试");
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }
}
