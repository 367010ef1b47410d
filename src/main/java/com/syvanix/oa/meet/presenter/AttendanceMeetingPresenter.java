/*
 * Submits a new meeting reservation built by the screen and closes that screen when the server
 * accepts it. Success means the response code equals "200" and calls finish on the view. Any other
 * code toasts the server message, or a fixed fallback text when the message is empty. The loading
 * text is dismissed from onError and onComplete.
 */
package com.syvanix.oa.meet.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.request.AttendanceMeetingRequest;
import com.syvanix.oa.meet.AttendanceMeetingActivity;

public class AttendanceMeetingPresenter extends XPresent<AttendanceMeetingActivity> {

    /**
     * Returns at once when no view is attached, before showing the loading text or sending
     * anything. The request object is sent as given.
     */
    public void createReservation(AttendanceMeetingRequest attendanceMeetingRequest){
        if (getV() == null){
            return;
        }
        getV().showLoading("预约中...");
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).createReservation(attendanceMeetingRequest), new AuthObserver<BaseResponse>() {

            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                // A null response does nothing; the null check wraps the branch instead of
                // returning early.
                if (response != null){
                    if("200".equals(response.getCode())){
                        if (getV() != null){
                            // Closing the screen is the only success signal, and no toast confirms
                            // the reservation.
                            getV().finish();
                        }
                    } else {
                        if (TextUtils.isEmpty(response.getMessage())) {
                            ToastUtils.showShort("预约会议请求异常");
                        } else {
                            ToastUtils.showShort(response.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(String e) {
                super.onError(e);
                if (getV() != null){
                    getV().dismissLoading();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (getV() != null){
                    getV().dismissLoading();
                }
            }
        });
    }

}
