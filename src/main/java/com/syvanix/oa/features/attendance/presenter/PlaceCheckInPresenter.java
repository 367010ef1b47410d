/*
 * Sends a place check-in to the server and loads the list of base addresses, reporting both
 * results back to PlaceCheckInActivity. Both requests go through the view's sendRequest with an
 * AuthObserver, and only a response code of "200" counts as success. doSign opens a loading
 * indicator first. Each of its three outcomes (result, error, no network) closes the indicator and
 * calls signResult, so the view always gets a true or false answer.
 */
package com.syvanix.oa.features.attendance.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.BaseAddressBean;
import com.syvanix.oa.features.attendance.activity.PlaceCheckInActivity;

import java.util.HashMap;
import java.util.Map;

public class PlaceCheckInPresenter extends XPresent<PlaceCheckInActivity> {


    /**
     * Collects the coordinates, address, check-in type, scanned QR code and operate value into one
     * request map, so the server receives all six keys even when qrCode is null.
     */
    public void doSign(String longitude, String latitude, String addr, int type, String qrCode, int operate) {
        Map<String, Object> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("addr", addr);
        map.put("type", type);
        map.put("qrCode", qrCode);
        map.put("operate", operate);
        getV().showLoading("正在签到...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .sign(map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                // The indicator is dismissed before super.onResult runs, so it closes whatever the
                // base observer does with the response.
                getV().dismissLoading();
                super.onResult(response);
                // The code is compared as a string, so only the exact value "200" reports success
                // and any other code reports failure.
                if (response.getCode().equals("200")) {
                    getV().signResult(true);
                } else {
                    getV().signResult(false);
                }
            }

            @Override
            public void onError(String msg) {
                getV().dismissLoading();
                getV().signResult(false);
                super.onError(msg);
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                getV().signResult(false);
                super.noNetWork();
            }
        });
    }

    public void getBaseAddress() {
        Map<String, String> map = new HashMap<>();
        // Requests page "0" with a limit of "100", so one call fetches at most the first 100 base
        // addresses; no further pages are requested.
        map.put("page", "0");
        map.put("limit", "100");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .getBaseAddress(map), new AuthObserver<BaseResponse<BaseAddressBean>>() {
            @Override
            public void onResult(BaseResponse<BaseAddressBean> response) {
                super.onResult(response);
                if ("200".equals(response.getCode())) {
                    // The whole response wrapper is passed on, not just its data, so the view
                    // reads the address list out of it itself.
                    getV().getBaseAddressSucceed(response);
                } else {
                    getV().getBaseAddressFailed();
                    // On a non-200 code the server's own message is shown, while the error path
                    // below shows a fixed text instead.
                    ToastUtils.showShort(response.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showShort("未成功获取base地");
                getV().getBaseAddressFailed();
                super.onError(msg);
            }
        });
    }

}
