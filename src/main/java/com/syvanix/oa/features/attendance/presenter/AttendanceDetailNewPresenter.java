/*
 * Loads one day's attendance records for a calendar string and the component list for given menu
 * ids, and passes each successful result to the attendance detail view. Both requests go through
 * the view's sendRequest with an AuthObserver, and each hides the loading indicator in onComplete.
 */
package com.syvanix.oa.features.attendance.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.LiteAttendanceRecordBean;
import com.syvanix.oa.bean.response.MenuListResponse;
import com.syvanix.oa.features.attendance.activity.AttendanceDetailNewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceDetailNewPresenter extends XPresent<AttendanceDetailNewActivity> {

    /**
     * 获取个人每天考勤信息
     * @param calendar
     */
    public void getAttendanceRecords(String calendar) {
        // The indicator shown here is hidden in onComplete below.
        getV().showLoading("加载中...");
        Map<String, String> map = new HashMap<>();
        map.put("calendar", calendar);
        try {
            // The calendar string goes straight into Lite_API.getAttendanceRecord, whose data is a
            // list of LiteAttendanceRecordBean.
            getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).getAttendanceRecord(calendar), new AuthObserver<BaseResponse<List<LiteAttendanceRecordBean>>>() {
                @Override
                public void onResult(BaseResponse<List<LiteAttendanceRecordBean>> response) {
                    super.onResult(response);
                    // The code is compared as the string "200": a match hands the list to
                    // loadDetail, and any other code only toasts the server's message.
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
            e.printStackTrace();
        }
    }

    public void getComponent(int[] menuIds){
        // The menu id array is the single entry of the request map, under the key menuIds.
        Map<String, Object> map = new HashMap<>();
        map.put("menuIds", menuIds);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getComponentList(map), new AuthObserver<MenuListResponse>() {

            @Override
            public void onResult(MenuListResponse response) {
                super.onResult(response);
                // Here code is an int field, so 200 is compared numerically; any other code closes
                // the activity through finish.
                if (response.code==200) {
                    // Only the children of the first returned menu are used; an empty list loads
                    // nothing.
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
