/*
 * Drives the meeting detail screen. Each public method shows a loading text on the view, sends one
 * Lite_API request through the view's sendRequest, and receives the outcome in an AuthObserver. A
 * request counts as successful only when the response code equals the string "200". On success the
 * matching view callback runs. Any other code toasts the server message, or a fixed fallback text
 * when that message is empty. The loading text is dismissed from onError, onComplete and
 * noNetWork, and the methods keep no state between calls, so they may run in any order.
 */
package com.syvanix.oa.meet.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.AttendanceMeetingDetailResponse;
import com.syvanix.oa.meet.AttendanceMeetingDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class AttendanceMeetingDetailPresenter extends XPresent<AttendanceMeetingDetailActivity> {

    /**
     * Fetches the details of roomId and hands them to getInfoSucceed. getV() is used without a
     * null check before the request is sent, so call this only while the view is attached.
     */
    public void getAttendanceMeetingInfo(String roomId){
        getV().showLoading("加载中...");
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).getAttendanceMeetingInfo(roomId), new AuthObserver<BaseResponse<AttendanceMeetingDetailResponse>>(){

            @Override
            public void onResult(BaseResponse<AttendanceMeetingDetailResponse> response) {
                super.onResult(response);
                // A null response ends here with no toast and no view callback.
                if (response == null) {
                    return;
                }
                // The code is compared with "200" from the constant's side, so a null code falls
                // into the error branch instead of throwing.
                if("200".equals(response.getCode())){

                    if (getV() != null) {
                        // The response data is passed on unchecked, so getInfoSucceed receives
                        // whatever getData returned, including null.
                        getV().getInfoSucceed(response.getData());
                    }
                } else {
                    // TextUtils.isEmpty treats null and "" alike. For example, code "500" with no
                    // message shows the fixed fallback toast, while code "500" with the message
                    // "room closed" shows "room closed".
                    if (TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showShort("获取信息异常");
                    } else {
                        ToastUtils.showShort(response.getMessage());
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
                // Dismissing here as well clears the loading text when the request finishes
                // normally.
                super.onComplete();
                if (getV() != null){
                    getV().dismissLoading();
                }
            }

            @Override
            public void noNetWork() {
                // With no network the request ends in this callback, so the loading text must be
                // cleared here too.
                super.noNetWork();
                if (getV() != null){
                    getV().dismissLoading();
                }
            }
        });
    }

    /**
     * Asks the server to let the user enter roomId. The id is sent as a one-entry map under the
     * key "roomId", not as a bare argument like the other calls.
     */
    public void joinMeeting(String roomId){
        getV().showLoading("入会中...");
        Map<String,String> map = new HashMap<>();
        map.put("roomId",roomId);
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).joinMeeting(map), new AuthObserver<BaseResponse>() {

            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                if (response == null) {
                    return;
                }
                if ("200".equals(response.getCode())) {
                    if (getV() != null){
                        // joinMeetingSucceed receives no response data, only the signal that the
                        // code was "200".
                        getV().joinMeetingSucceed();
                    }
                } else {
                    if (TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showShort("入会异常，请重试");
                    } else {
                        ToastUtils.showShort(response.getMessage());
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

            @Override
            public void noNetWork() {
                super.noNetWork();
                if (getV() != null){
                    getV().dismissLoading();
                }
            }
        });
    }

    /**
     * Starts the meeting for roomId, passing the id directly. The flow matches joinMeeting, but it
     * reports through openMeetingSucceed and uses its own fallback toast.
     */
    public void openMeeting(String roomId){
        getV().showLoading("会议开启中...");
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).openMeeting(roomId), new AuthObserver<BaseResponse>() {

            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                if (response == null) {
                    return;
                }
                if ("200".equals(response.getCode())) {
                    if (getV() != null){
                        getV().openMeetingSucceed();
                    }
                } else {
                    if (TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showShort("开启会议异常，请重试");
                    } else {
                        ToastUtils.showShort(response.getMessage());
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

            @Override
            public void noNetWork() {
                super.noNetWork();
                if (getV() != null){
                    getV().dismissLoading();
                }
            }
        });
    }



    /**
     * Takes a reservation id rather than a room id. On success it only toasts a confirmation and
     * calls no view method besides dismissing the loading text.
     */
    public void cancelReservation(String reservationId) {
        getV().showLoading("撤销预约会议...");
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).cancelReservation(reservationId), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                if (response == null) {
                    return;
                }
                if ("200".equals(response.getCode())) {
                    // The view check here gates only the confirmation toast.
                    if (getV() != null) {
                        ToastUtils.showShort("取消预约会议成功");
                    }
                } else {
                    if (TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showShort("取消预约会议异常");
                    } else {
                        ToastUtils.showShort(response.getMessage());
                    }
                }
            }

            @Override
            public void onError(String e) {
                super.onError(e);
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }
        });
    }

}
