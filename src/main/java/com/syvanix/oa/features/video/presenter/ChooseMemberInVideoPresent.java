/*
 * Runs two network requests for the member-picking video screen and hands the results back to its
 * activity. Each method builds the call, passes it to the view's sendRequest with an AuthObserver,
 * and reacts in that observer's callbacks. getMeetingServer forwards the server details unchecked,
 * while createAdvanceConferee forwards only the room id and only when the reply is usable. Errors
 * in both are only logged, so the activity gets no callback when a request fails. Both methods
 * call getV(), so a view must be attached before either is invoked.
 */
package com.syvanix.oa.features.video.presenter;

import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.VideoMeetingServerBean;
import com.syvanix.oa.entity.AdvanceConfereeEntity;
import com.syvanix.oa.features.video.activity.ChooseMemberInVideoActivity;

import java.util.HashMap;
import java.util.Map;

public class ChooseMemberInVideoPresent extends XPresent<ChooseMemberInVideoActivity> {

    public ChooseMemberInVideoPresent() {
    }

    public void getMeetingServer() {
        Map<String, String> param = new HashMap<>();
        // The only parameter sent is this fixed request key; nothing from the screen goes into the
        // call.
        param.put("request", "gateway-address");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getVideoMeetingServer(param),
                new AuthObserver<VideoMeetingServerBean>() {
                    @Override
                    public void onResult(VideoMeetingServerBean videoMeetingServerBean) {
                        super.onResult(videoMeetingServerBean);
                        // The port and index values are joined with an empty string only to turn
                        // them into the String that Log.d takes.
                        Log.d("gateway-address", videoMeetingServerBean.getAddress());
                        Log.d("gateway-address", videoMeetingServerBean.getCoworker());
                        Log.d("gateway-address", videoMeetingServerBean.getHttpPort() + "");
                        Log.d("gateway-address", videoMeetingServerBean.getIndex() + "");
                        Log.d("gateway-address", videoMeetingServerBean.getWsPort() + "");
                        // The whole bean goes to the view after logging, with no check of its
                        // fields here.
                        getV().getMeetingServerSucceed(videoMeetingServerBean);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // Only logged: no toast and no view callback, so the screen keeps whatever
                        // state it had before the request.
                        Log.d("gateway-address", msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    public void createAdvanceConferee() {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).createAdvanceConferee(),
                new AuthObserver<BaseResponse<AdvanceConfereeEntity>>() {
                    @Override
                    public void onResult(BaseResponse<AdvanceConfereeEntity> advanceConfereeResponse) {
                        super.onResult(advanceConfereeResponse);
                        AdvanceConfereeEntity videoConferee = advanceConfereeResponse.getData();
                        // Both the data and a code of "200" are required. Putting the literal
                        // first means a null code yields false rather than an exception; for
                        // example, code "500" with data present still ends in the toast below.
                        if (videoConferee != null && "200".equals(advanceConfereeResponse.getCode())) {
                            getV().createAdvanceConfereeSucceed(videoConferee.getRoomid());
                        } else {
                            // The toast shows the server's own message text, so what the user sees
                            // depends wholly on the reply.
                            ToastUtils.showShort(advanceConfereeResponse.getMessage());
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        Log.d("gateway-address", msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
}
