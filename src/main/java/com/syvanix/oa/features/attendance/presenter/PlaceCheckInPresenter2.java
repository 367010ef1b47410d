/*
 * Like PlaceCheckInPresenter, but for PlaceCheckInActivity2. The check-in request carries device
 * identity in place of a QR code and operate value, and the place data comes from Lite_API's
 * attendance record call. doSign opens a loading indicator and every outcome closes it and reports
 * a boolean through signResult. getSelectAttendanceRecord hands the view either the place data or
 * a failure call, and a successful response with no data also counts as a failure.
 */
package com.syvanix.oa.features.attendance.presenter;

import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.LiteAttendancePlaceBean;
import com.syvanix.oa.features.attendance.activity.PlaceCheckInActivity2;

import java.util.HashMap;
import java.util.Map;

public class PlaceCheckInPresenter2 extends XPresent<PlaceCheckInActivity2> {


    /**
     * Builds the check-in map from the location and type, then adds deviceId and deviceModel taken
     * from the device itself, so callers supply only four values.
     */
    public void doSign(String longitude, String latitude, String addr, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("addr", addr);
        map.put("type", type);
        // The Android ID from DeviceUtils identifies the device sending this check-in.
        map.put("deviceId", DeviceUtils.getAndroidID());
        // Brand and model are joined with no separator; brand "Acme" and model "X1" give "AcmeX1".
        map.put("deviceModel", Build.BRAND + Build.MODEL);
        getV().showLoading("正在签到...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .sign(map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                // Closing the indicator first in each callback keeps it from staying open
                // whichever path the request takes.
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
     * 获取base地址
     */
    public synchronized void getSelectAttendanceRecord() {
        // The call takes no parameters; this endpoint needs no paging map.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class)
                .selectAttendanceRecord(), new AuthObserver<BaseResponse<LiteAttendancePlaceBean>>() {
            @Override
            public void onResult(BaseResponse<LiteAttendancePlaceBean> response) {
                super.onResult(response);
                if ("200".equals(response.getCode())) {
                    // A "200" response without data is treated like a failed one, so
                    // getBaseAddressSucceed only ever receives a non-null LiteAttendancePlaceBean.
                    if (response.getData() != null) {
                        getV().getBaseAddressSucceed(response.getData());
                    } else {
                        getV().getBaseAddressFailed();
                    }
                } else {
                    getV().getBaseAddressFailed();
                }
            }

            @Override
            public void onError(String msg) {
                // Errors only notify the view; unlike PlaceCheckInPresenter no toast is shown
                // here.
                getV().getBaseAddressFailed();
                super.onError(msg);
            }
        });
    }

}
