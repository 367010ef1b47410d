/*
 * Submits several receipts in one request for ReceiptMultiDetailActivity. Codes "200" and "254"
 * both post AddOrUpdateReceiptEvent and AddOrUpdateReceiptFolderEvent, so receipt and folder lists
 * elsewhere reload, and then finish the activity; "254" also shows the server's message first.
 * Other codes show the server's message and keep the screen open. A null response or a request
 * error shows a fixed add-failure toast.
 */
package com.syvanix.oa.features.invoice.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.response.ReceiptBean;
import com.syvanix.oa.features.invoice.activity.ReceiptMultiDetailActivity;
import com.syvanix.oa.features.invoice.event.AddOrUpdateReceiptEvent;
import com.syvanix.oa.features.invoice.event.AddOrUpdateReceiptFolderEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReceiptMultiDetailPresenter extends XPresent<ReceiptMultiDetailActivity> {

    public void addMultiReceipt(List<ReceiptBean> list) {
        // The whole list goes to the service call at once, so one response covers every receipt in
        // it.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).addMultiReceipt(list),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        if (response != null) {
                            if ("200".equals(response.getCode())) {
                                EventBus.getDefault().post(new AddOrUpdateReceiptEvent());
                                EventBus.getDefault().post(new AddOrUpdateReceiptFolderEvent());
                                getV().finish();
                            } else if ("254".equals(response.getCode())) {
                                EventBus.getDefault().post(new AddOrUpdateReceiptEvent());
                                EventBus.getDefault().post(new AddOrUpdateReceiptFolderEvent());
                                RingToast.show(response.getMessage());
                                getV().finish();
                            } else
                                RingToast.show(response.getMessage());
                        } else
                            RingToast.show("发票未成功添加，请重试");
                    }

                    @Override
                    public void onError(String msg) {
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
