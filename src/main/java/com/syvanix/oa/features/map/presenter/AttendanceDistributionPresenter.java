/*
 * Asks the server for the current day's clock-in positions and passes a non-empty result to the
 * attendance map screen. The request goes through the view's sendRequest, with an AuthObserver
 * handling the response.
 */
package com.syvanix.oa.features.map.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.ClockInPositionBean;
import com.syvanix.oa.features.map.AttendanceDistributionActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className: AttendanceDistributionPresenter
 * @packageName: com.syvanix.oa.features.map.presenter
 * @function 地图考勤分布
 */
public class AttendanceDistributionPresenter extends XPresent<AttendanceDistributionActivity> {

    /**
     * 获取用户坐标
     */
    public void getUserLatAndLng() {

        // The keyword is today's date in "yyyy-MM-dd", formatted with the device's default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", format.format(new Date()));

        getV().sendRequest(DevRing.httpManager()
                .getService(ApiService.class)
                .getUserLatAndLng( map ), new AuthObserver<BaseResponse<List<ClockInPositionBean>>>() {
            @Override
            public void onResult(BaseResponse<List<ClockInPositionBean>> baseResponse) {
                super.onResult(baseResponse);

                // Only a non-null response whose data list has at least one entry reaches the
                // activity, so an empty day shows no clusters.
                if (baseResponse != null && baseResponse.getData().size() > 0) {
                    getV().getUserPositionSucceed(baseResponse.getData());
                }
            }

        });
    }
}
