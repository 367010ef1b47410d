/*
 * Loads one day's attendance detail for ScanResultActivity from one of two endpoints.
 * getAttendanceRecords asks Lite_API by date and gets a list of LiteSignBean.
 * getUWorkerAttendanceRecords asks ApiService with a calendar value and gets a SignDayDetailBean.
 * Each method passes its data to a loadDetailSucceed overload and dismisses the loading indicator
 * in onComplete. They handle failure differently: the first only shows a message, while the second
 * shows the message and closes the screen.
 */
package com.syvanix.oa.features.attendance.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.response.LiteSignBean;
import com.syvanix.oa.bean.response.SignDayDetailBean;
import com.syvanix.oa.features.attendance.activity.ScanResultActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanResultPresenter extends XPresent<ScanResultActivity> {

    /**
     * Opens no loading indicator itself, yet dismisses one in onComplete; a caller that wants one
     * showing must open it before calling.
     */
    public void getAttendanceRecords(String date) {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).selectAttendanceRecordDate(date), new AuthObserver<BaseResponse<List<LiteSignBean>>>() {
            @Override
            public void onResult(BaseResponse<List<LiteSignBean>> response) {
                super.onResult(response);
                if ("200".equals(response.getCode())) {
                    List<LiteSignBean> mSignResult = response.getData();
                    // The view is null-checked before use in both callbacks, unlike
                    // getUWorkerAttendanceRecords.
                    if (getV() != null) {
                        getV().loadDetailSucceed(mSignResult);
                    }
                } else {
                    // A failed response with an empty or null message ends silently, with no
                    // toast.
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showShort(response.getMessage());
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }
        });
    }

    /**
     * Opens the loading indicator before sending, and onComplete closes it.
     */
    public void getUWorkerAttendanceRecords(String calendar) {
        getV().showLoading("加载中...");
        Map<String, String> map = new HashMap<>();
        // The calendar string goes to the server unchanged under the key "calendar".
        map.put("calendar", calendar);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .getDayRecordDetail(map), new AuthObserver<BaseResponse<SignDayDetailBean>>() {
            @Override
            public void onResult(BaseResponse<SignDayDetailBean> response) {
                super.onResult(response);
                if (response.getCode().equals("200")) {
                    getV().loadDetailSucceed(response.getData());
                } else {
                    ToastUtils.showShort(response.getMessage());
                    // Any non-200 code shows the server message and then closes the activity, so
                    // the screen never stays open without detail data.
                    getV().finish();
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }
        });
    }
}
