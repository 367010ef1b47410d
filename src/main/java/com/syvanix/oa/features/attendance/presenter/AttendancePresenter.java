/*
 * Fetches a user's sign-in records and statistics for a selected date and posts a monthly summary,
 * each through the attendance view's sendRequest with an AuthObserver. Successful data goes to the
 * view's callbacks, and failures that carry a message are shown as a short toast. None of these
 * methods shows a loading indicator, but each hides it in onComplete after checking that getV() is
 * not null.
 */
package com.syvanix.oa.features.attendance.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.response.LiteSignBean;
import com.syvanix.oa.bean.response.SignUserStatisticsBean;
import com.syvanix.oa.features.attendance.activity.AttendanceActivity;

import java.util.List;

public class AttendancePresenter extends XPresent<AttendanceActivity> {
    /**
     * 获取日每天的签到数据
     *
     * @param selectDate
     */
    public void selectAttendanceRecordDate(String selectDate) {
        // The date string is passed directly to Lite_API.selectAttendanceRecordDate, and the data
        // is a list of LiteSignBean.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).selectAttendanceRecordDate(selectDate),
                new AuthObserver<BaseResponse<List<LiteSignBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<LiteSignBean>> response) {
                        super.onResult(response);
                        // Writing "200".equals keeps a null code from throwing; such a code is
                        // treated as a failure.
                        if ("200".equals(response.getCode())) {
                            List<LiteSignBean> liteSignBean = response.getData();
                            // The view may be gone by the time the response arrives, so each
                            // callback checks getV() for null before using it.
                            if (getV() != null) {
                                getV().getDaySignSucceed(liteSignBean);
                            }
                        } else {
                            // A failure with an empty or null message shows nothing.
                            if (!TextUtils.isEmpty(response.getMessage())) {
                                ToastUtils.showShort(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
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
     * Requests user statistics for the selected date and hands the SignUserStatisticsBean to
     * getUserStatisticsSucceed on a 200 code.
     */
    public void userStatistics(String selectDate) {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).userStatistics(selectDate),
                new AuthObserver<BaseResponse<SignUserStatisticsBean>>() {
                    @Override
                    public void onResult(BaseResponse<SignUserStatisticsBean> response) {
                        super.onResult(response);
                        if ("200".equals(response.getCode())) {
                            //访问接口成功
                            if (getV() != null) {
                                getV().getUserStatisticsSucceed(response.getData());
                            }
                        } else {
                            if (!TextUtils.isEmpty(response.getMessage())) {
                                ToastUtils.showShort(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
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

    public void summaryMonthType(SignUserStatisticsBean signMonthBean) {
        // The given statistics bean itself is the argument of Lite_API.summaryMonthType.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).summaryMonthType(signMonthBean),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        // A 200 code triggers no view callback, and non-200 codes are not toasted;
                        // the only view work is dismissLoading in onComplete.
                        if ("200".equals(response.getCode())) {
                            //请求成功
                            getV();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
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
}
