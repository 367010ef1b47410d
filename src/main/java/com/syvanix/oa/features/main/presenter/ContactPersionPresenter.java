/*
 * Lists business cards by keyword and deletes them for FragmentOutsideContact. getVCardList sends
 * a keyword and hands the list to loadList when the code is "200". delete shows a loading message
 * and sends the card id. On "200" it posts an InformBean on the default EventBus, so other
 * subscribers learn of the change, before calling delSuccess with the item's position. Any server
 * message is then shown as a toast whatever the code, and onComplete hides the loading message.
 */
package com.syvanix.oa.features.main.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.InformBean;
import com.syvanix.oa.bean.VCardSimpleBean;
import com.syvanix.oa.features.main.FragmentOutsideContact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ContactPersionPresenter extends XPresent<FragmentOutsideContact> {
    public void getVCardList(String filter) {
        Map<String, String> request = new HashMap<>();
        // The keyword is sent unchanged, null or empty included, and the result list reaches
        // loadList without a null check.
        request.put("keyword", filter);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).postVCardList(request),
                new AuthObserver<BaseResponse<List<VCardSimpleBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<VCardSimpleBean>> baseBean) {
                        super.onResult(baseBean);
                        if(baseBean.getCode().equals("200")){
                            List<VCardSimpleBean> data = baseBean.getData();
                            getV().loadList(data);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    /**
     * position is not sent to the server; it only travels to delSuccess so the view can remove
     * that row after a successful delete.
     */
    public void delete(String id, int position) {
        getV().showLoading("删除中...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).deleteVCard(id),
                new AuthObserver<BaseResponse<String>>() {
                    @Override
                    public void onResult(BaseResponse<String> baseBean) {
                        super.onResult(baseBean);
                        if (baseBean.getCode().equals("200")) {
                            // The event is posted before delSuccess runs, so subscribers are told
                            // of the deletion before this view updates its own list.
                            EventBus.getDefault().post(new InformBean());
                            getV().delSuccess(position);
                        }
                        // The toast runs for success and failure codes alike, but only when the
                        // server sent a non-empty message.
                        if (!TextUtils.isEmpty(baseBean.getMessage())) {
                            ToastUtils.showShort(baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getV().dismissLoading();
                    }

                });
    }
}
