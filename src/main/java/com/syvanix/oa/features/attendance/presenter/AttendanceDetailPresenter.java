/*
 * Loads one day's sign-in detail for a calendar string and the component list for given menu ids,
 * and passes each successful result to the attendance detail view. Both requests go through the
 * view's sendRequest and hide the loading indicator in onComplete; a failed component request
 * closes the view instead.
 */
package com.syvanix.oa.features.attendance.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.response.MenuListResponse;
import com.syvanix.oa.bean.response.SignDayDetailBean;
import com.syvanix.oa.features.attendance.activity.AttendanceDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class AttendanceDetailPresenter extends XPresent<AttendanceDetailActivity> {

    /**
     * 获取个人每天考勤信息
     * @param calendar
     */
    public void getAttendanceRecords(String calendar) {
        // Loading is shown before sending and hidden in onComplete.
        getV().showLoading("加载中...");
        Map<String, String> map = new HashMap<>();
        map.put("calendar", calendar);
        try {
            // The calendar is sent inside a map under the key calendar, and the response data is
            // one SignDayDetailBean rather than a list.
            getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getDayRecordDetail(map), new AuthObserver<BaseResponse<SignDayDetailBean>>() {
                @Override
                public void onResult(BaseResponse<SignDayDetailBean> response) {
                    super.onResult(response);
                    // Only the string code "200" loads the detail; other codes toast the server's
                    // message and leave the view unchanged.
                    if (response.getCode().equals("200")) {
                        getV().loadDetail(response.getData());
                    } else {
                        ToastUtils.showShort(response.getMessage());
                    }
                }
                @Override
                public void onError(String message) {
                    super.onError(message);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    getV().dismissLoading();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed.
            e.printStackTrace();
        }
    }

    public void getComponent(int[] menuIds){
        Map<String, Object> map = new HashMap<>();
        // The int array is placed in the map as is, under menuIds.
        map.put("menuIds", menuIds);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getComponentList(map), new AuthObserver<MenuListResponse>() {

            @Override
            public void onResult(MenuListResponse response) {
                super.onResult(response);
                // code is an int here and is compared numerically with 200; a different code
                // finishes the activity.
                if (response.code==200) {
                    // Uses only the first menu's children; an empty data list loads nothing.
                    if (!response.data.isEmpty()) {
                        getV().loadComponent(response.data.get(0).children);
                    }
                }else {
                    getV().finish();
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }
}
