/*
 * Adds a video meeting button to the chat extension bar. A tap asks the server to create a meeting
 * room, through DevRing's HTTP manager and the Lite_API service. On a successful reply it posts a
 * JanusMessageEventBean on the default EventBus carrying the room id, address, wsPort, URL and
 * httpPort as strings. The plugin opens no screen itself; whatever subscribes to that event acts
 * on it.
 */
package com.syvanix.oa.features.rongyunim.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.syvanix.oa.R;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.VideoMeetingServerBean;
import com.syvanix.oa.bean.response.LiteFastAddMeetingResponse;
import com.syvanix.oa.features.rongyunim.eventbean.JanusMessageEventBean;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import org.greenrobot.eventbus.EventBus;

public class JanusPlugin implements IPluginModule {
    private VideoMeetingServerBean videoMeetingServerBean;

    @Override

    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.ic_start_video);
    }

    @Override
    public String obtainTitle(Context context) {
        return "视频会议";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The request runs in the background, so onClick returns before the server replies.
        createAdvanceConferee();

    }

    private void createAdvanceConferee() {
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(Lite_API.class).createAdvanceConferee(),
                new AuthObserver<BaseResponse<LiteFastAddMeetingResponse>>() {
                    @Override
                    public void onResult(BaseResponse<LiteFastAddMeetingResponse> data) {
                        super.onResult(data);

                        // Success needs the response code string "200" and a non-null body; any
                        // other reply is dropped without feedback.
                        if (data != null && "200".equals(data.getCode())) {

                            LiteFastAddMeetingResponse fastAddMeetingResponse = data.getData();
                            if (fastAddMeetingResponse != null) {
                                // Values go in the order roomId, address, wsPort, url, httpPort;
                                // each one except url is turned into a string by concatenation
                                // with "".
                                EventBus.getDefault().post(new JanusMessageEventBean(data.getData().getRoomId() + "", data.getData().getAddress() + "", data.getData().getWsPort() + "", data.getData().getUrl(), data.getData().getHttpPort() + "" ));
                            }
                        }
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        // Any request failure shows a generic network-error toast and logs the
                        // message under the "gateway-address" tag.
                        ToastUtils.showShort("网络错误,请检查网络");
                        Log.d("gateway-address", e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                }, "janus");
    }


    private void createAdvanceConfereeSucceed(long roomId) {
        EventBus.getDefault().post(new JanusMessageEventBean(roomId + "", videoMeetingServerBean.getIndex() + "", videoMeetingServerBean.getWsPort() + "", videoMeetingServerBean.getAddress(), videoMeetingServerBean.getHttpPort() + ""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
