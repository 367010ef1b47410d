/*
 * Backs the join-meeting screen with four requests: look up a meeting by room id, fetch a page of
 * its participants, join it as the signed-in user, and fetch a gateway address for the room. Every
 * method fills a parameter map, sends it through the view's sendRequest with an AuthObserver, and
 * on a reply code of "200" calls the matching success method on the view. Failures of the first
 * three show a short toast, and failures of the participant query also call setBtnUnEnable on the
 * view. Failures of the server lookup are only logged. The activity decides the order of calls;
 * this class keeps no state between them.
 */
package com.syvanix.oa.features.video.presenter;

import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.VideoMeetingServerBean;
import com.syvanix.oa.entity.MeetingSelectEntity;
import com.syvanix.oa.entity.MeetingSelectUserEntity;
import com.syvanix.oa.features.video.activity.VideoMeetingJoinActivity;

import java.util.HashMap;
import java.util.Map;

public class VideoMeetingJoinPresenter extends XPresent<VideoMeetingJoinActivity> {

    public void selectById(long roomid) {
        HashMap<String, Long> params = new HashMap<>();
        // The room id is boxed to a Long under the key "roomid"; the same key is reused by the
        // other room-based calls below.
        params.put("roomid", roomid);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).selectById(params),
                new AuthObserver<BaseResponse<MeetingSelectEntity>>() {
                    @Override
                    public void onResult(BaseResponse<MeetingSelectEntity> meetingSelectBaseResponse) {
                        super.onResult(meetingSelectBaseResponse);
                        // A null reply and any non-200 code share one branch, and onError below
                        // shows the same message ("please enter a correct meeting number"). A bad
                        // reply, a wrong number and a transport error therefore look alike to the
                        // user.
                        if (meetingSelectBaseResponse != null && "200".equals(meetingSelectBaseResponse.getCode())) {
                            // The data object is handed over as received; only the code is checked
                            // here.
                            getV().selectMeetSucceed(meetingSelectBaseResponse.getData());
                        } else {
                            ToastUtils.showShort("请输入正确的会议号");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtils.showShort("请输入正确的会议号");
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    public void selectUser(long roomid, int page, int size) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", roomid);
        params.put("page", page);
        // The page size goes under the key "Limit" with a capital L, unlike the lower-case keys
        // around it; keys are sent exactly as written.
        params.put("Limit", size);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).selectUser(params),
                new AuthObserver<BaseResponse<MeetingSelectUserEntity>>() {
                    @Override
                    public void onResult(BaseResponse<MeetingSelectUserEntity> meetingSelectUserEntityBaseResponse) {
                        super.onResult(meetingSelectUserEntityBaseResponse);
                        // The data check is needed because the success branch calls getRows() on
                        // it, which would throw on a null body.
                        if (meetingSelectUserEntityBaseResponse != null && "200".equals(meetingSelectUserEntityBaseResponse.getCode())
                                && meetingSelectUserEntityBaseResponse.getData() != null) {
                            getV().selectUserSucceed(meetingSelectUserEntityBaseResponse.getData().getRows());
                        } else {
                            ToastUtils.showShort("查询会议人员失败");
                            // The failure branch and onError both toast "failed to query meeting
                            // members" and call setBtnUnEnable, so a non-200 reply and a network
                            // error leave the view in the same state.
                            getV().setBtnUnEnable();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtils.showShort("查询会议人员失败");
                        getV().setBtnUnEnable();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    public void joinMeeting(long roomid, String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", roomid);
        // User id and name come from DataManager at call time, not from the screen; the password
        // is passed through exactly as given, null or empty included.
        params.put("userid", DataManager.getUserId());
        params.put("username", DataManager.getName());
        params.put("password", password);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).joinMeeting(params),
                new AuthObserver<BaseResponse>() {

                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        if (response != null) {
                            // A non-200 code shows the server's message, while a null reply and
                            // onError both show the fixed "failed to join meeting" text.
                            if (("200").equals(response.getCode())) {
                                getV().joinMeetingSucceed();
                            } else {
                                ToastUtils.showShort(response.getMessage());
                            }

                        } else {
                            ToastUtils.showShort("加入会议失败");
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtils.showShort("加入会议失败");
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    public void getMeetingServer(String room_id) {
        Map<String, String> param = new HashMap<>();
        // This lookup uses a different request key from a plain gateway query and adds the room id
        // and a fixed "prod" environment value. It goes to the appointment endpoint rather than
        // getVideoMeetingServer.
        param.put("request", "order-gateway-address");
        param.put("room_id", room_id);
        param.put("env", "prod");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getAppoinmentVideoMeetingServer(param),
                new AuthObserver<VideoMeetingServerBean>() {
                    @Override
                    public void onResult(VideoMeetingServerBean videoMeetingServerBean) {
                        super.onResult(videoMeetingServerBean);
                        Log.d("gateway-address", videoMeetingServerBean.getAddress());
                        Log.d("gateway-address", videoMeetingServerBean.getCoworker());
                        Log.d("gateway-address", videoMeetingServerBean.getHttpPort() + "");
                        Log.d("gateway-address", videoMeetingServerBean.getIndex() + "");
                        Log.d("gateway-address", videoMeetingServerBean.getWsPort() + "");
                        // The bean is forwarded without checks; the Log.d calls above already read
                        // each of its fields first.
                        getV().getMeetingServerSucceed(videoMeetingServerBean);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // Only logged, so the activity receives no callback and the user gets no
                        // message when this lookup fails.
                        Log.d("gateway-address", msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }


}
