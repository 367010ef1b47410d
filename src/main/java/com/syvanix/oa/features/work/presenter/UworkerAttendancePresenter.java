/*
 * Fetches attendance calendar records for a time value and passes them to the view. Loading is
 * shown before the request and dismissed in onComplete, so the view is only told to stop loading
 * once the stream finishes.
 */
package com.syvanix.oa.features.work.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.RecordCalendarBean;
import com.syvanix.oa.features.work.activity.UWorkerAttendanceActivity;

import java.util.HashMap;
import java.util.Map;

public class UworkerAttendancePresenter extends XPresent<UWorkerAttendanceActivity> {
    public void getAttendanceRecords(String time) {
        getV().showLoading("加载中...");
        Map<String, String> map = new HashMap<>();
        // The caller's value is sent unchanged under the key "calendar", so its format is whatever
        // the caller passes.
        map.put("calendar", time);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getRecordCalendar(map),
                new AuthObserver<BaseResponse<RecordCalendarBean>>() {
                    @Override
                    public void onResult(BaseResponse<RecordCalendarBean> response) {
                        super.onResult(response);
                        // The view is updated only for code "200" with non-null data and a
                        // non-null list. In every other case it receives no records call.
                        if (response.getCode().equals("200")) {
                            RecordCalendarBean recordCalendarBean = response.getData();
                            if (recordCalendarBean != null && recordCalendarBean.getList() != null) {
                                getV().loadAttendanceRecords(recordCalendarBean);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // This adds nothing beyond the superclass, so no extra message or view
                        // call happens here.
                        super.onError(msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Loading is dismissed on completion, not in onResult.
                        getV().dismissLoading();
                    }

                });
    }
}
