/*
 * Submits a worker check-in with location and QR code data, and fetches base addresses for a map.
 * doSign builds a parameter map, shows loading, and reports a boolean to the view's signResult on
 * its result, error and no-network paths. Each of those paths dismisses loading first.
 * getBaseAddress requests one page of addresses and reports either success with the whole response
 * or failure.
 */
package com.syvanix.oa.features.work.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.BaseAddressBean;
import com.syvanix.oa.features.work.activity.UWorkerPlaceCheckInActivity;

import java.util.HashMap;
import java.util.Map;

public class UWorkerPlaceCheckInPresenter extends XPresent<UWorkerPlaceCheckInActivity> {
    public void doSign(String longitude, String latitude, String locateAddress, int type, String qrCode,int operate) {
        // The keys sent are longitude, latitude, addr, type, qrCode and operate. type and operate
        // go as Integers and the rest as the strings given.
        Map<String, Object> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("addr", locateAddress);
        map.put("type", type);
        map.put("qrCode", qrCode);
        map.put("operate", operate);
        getV().showLoading("正在签到...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).uWorkerSign(map),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        // Any code other than "200" counts as a failed check-in.
                        getV().dismissLoading();
                        super.onResult(response);
                        if (response.getCode().equals("200")) {
                            getV().signResult(true);
                        } else {
                            getV().signResult(false);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        getV().dismissLoading();
                        // On an error the view hears false before the superclass handles the
                        // message.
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

    /**
     * 获取地图基础地址
     */
    public void getBaseAddress() {
        // The request asks for page "0" with a limit of "100", and both are sent as strings.
        Map<String, String> map = new HashMap<>();
        map.put("page", "0");
        map.put("limit", "100");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getBaseAddress(map),
                new AuthObserver<BaseResponse<BaseAddressBean>>() {
                    @Override
                    public void onResult(BaseResponse<BaseAddressBean> response) {
                        super.onResult(response);
                        // Putting the constant first means a null code goes to the failure branch
                        // instead of throwing.
                        if ("200".equals(response.getCode())) {
                            // The whole response, not just its data, is passed to the view.
                            getV().getBaseAddressSucceed(response);
                        } else {
                            getV().getBaseAddressFailed();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        getV().getBaseAddressFailed();
                        super.onError(msg);
                    }
                });
    }


}
