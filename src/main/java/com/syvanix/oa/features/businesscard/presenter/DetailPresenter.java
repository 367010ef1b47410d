/*
 * Backs a business-card detail screen. Each public method sends one ApiService request through the
 * activity's sendRequest and passes the result back to the activity. getVCardList runs a keyword
 * search but does not use the returned list: it is only a gate, and when the response code is
 * "200" it chains into getVCardDetail for the captured id. delete posts an InformBean on the
 * default EventBus before notifying the activity, then shows any server message. The loading
 * dialogs opened by getVCardDetail and delete are closed in each request's onComplete.
 */
package com.syvanix.oa.features.businesscard.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.InformBean;
import com.syvanix.oa.bean.VCardBean;
import com.syvanix.oa.bean.VCardSimpleBean;
import com.syvanix.oa.features.businesscard.VCardDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DetailPresenter extends XPresent<VCardDetailActivity> {

    /**
     * The query is sent as the "keyword" field. The id is held by the callback and only used if
     * the search comes back with code "200".
     */
    public void getVCardList(String query, String id) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("keyword", query);
        getV().sendRequest(DevRing.httpManager()
                .getService(ApiService.class)
                .postVCardList(requestMap), new AuthObserver<BaseResponse<List<VCardSimpleBean>>>() {
            @Override
            public void onResult(BaseResponse<List<VCardSimpleBean>> response) {
                super.onResult(response);
                // The code is compared as a string, so only an exact "200" counts as success. Any
                // other code ends the chain here without any call to the activity.
                if (response.getCode().equals("200")) {
                    getVCardDetail(id);
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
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

    public void getVCardDetail(String id) {
        getV().showLoading("加载中...");
        getV().sendRequest(DevRing.httpManager()
                .getService(ApiService.class)
                .getVCardDetail(id), new AuthObserver<BaseResponse<VCardBean>>() {
            @Override
            public void onResult(BaseResponse<VCardBean> response) {
                super.onResult(response);
                if (response.getCode().equals("200")) {
                    // The card bean is passed to the activity unchanged. A non-200 response leaves
                    // the screen as it was apart from the dialog dismissed in onComplete.
                    getV().loadDetail(response.getData());
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }
        });
    }

    public void delete(String id) {
        getV().showLoading("删除中...");
        getV().sendRequest(DevRing.httpManager()
                .getService(ApiService.class)
                .deleteVCard(id), new AuthObserver<BaseResponse<String>>() {
            @Override
            public void onResult(BaseResponse<String> response) {
                super.onResult(response);
                if (response.getCode().equals("200")) {
                    // A new InformBean goes to the default EventBus before delSuccess, so any
                    // subscriber registered there hears about the deletion before the activity
                    // reacts.
                    EventBus.getDefault().post(new InformBean());
                    getV().delSuccess();
                }
                // This check is outside the success branch, so the server message is shown on
                // success and failure alike. TextUtils.isEmpty treats both null and "" as empty,
                // so no toast appears in those cases.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    ToastUtils.showShort(response.getMessage());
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
