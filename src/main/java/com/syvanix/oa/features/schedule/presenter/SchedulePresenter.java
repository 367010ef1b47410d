/*
 * Fetches schedule calendar entries from the server for the attached ScheduleActivity and hands
 * them back to it. getScheduleCal wraps the calendar value in a one-key request map and passes the
 * call to the view's sendRequest with an AuthObserver. Every callback hides the loading indicator,
 * but only while a view is still attached.
 */
package com.syvanix.oa.features.schedule.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.response.ScheduleCalResponse;
import com.syvanix.oa.features.schedule.activity.ScheduleActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchedulePresenter extends XPresent<ScheduleActivity> {
    public  void getScheduleCal(String calendar) {
        Map<String, String> map = new HashMap<>();
        map.put("calendar", calendar);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getScheduleCal(map), new AuthObserver<BaseResponse<List<ScheduleCalResponse>>>() {
            @Override
            public void onResult(BaseResponse<List<ScheduleCalResponse>> response) {
                super.onResult(response);
                // The view can detach while the request is in flight. A null getV() means there is
                // nothing to update, so the callback stops after the base handling.
                if (getV() == null) {
                    return;
                }
                getV().dismissLoading();
                // The code is compared as a string. Only "200" pushes data to the view; any other
                // code just dismisses loading with no update.
                if ("200".equals(response.getCode())) {
                    getV().updateScheduleCal(response.getData());
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                if (getV() == null) {
                    return;
                }
                getV().dismissLoading();
            }

            @Override
            public void onComplete() {
                // onResult also dismisses loading, so the indicator is hidden on whichever of
                // these callbacks arrives.
                super.onComplete();
                if (getV() == null) {
                    return;
                }
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                if (getV() == null) {
                    return;
                }
                getV().dismissLoading();
            }
        });
    }
}
