/*
 * Backs the meeting main screen. It loads a day's reservation list, sends the
 * createAdvanceConferee request, opens, joins and looks up rooms, and creates an IM group whose
 * details and members are cached locally. Each method sends one request via the view's sendRequest
 * with an AuthObserver, treats only the code string "200" as success, and reports through a view
 * callback. Loading texts are cleared in the observer's end callbacks, except that the list load
 * ends the view's refresh instead and createAdvanceConferee shows no loading text at all. Group
 * creation writes to DBUtils before telling the view, so the cache is filled when
 * createGroupSucceed runs.
 */
package com.syvanix.oa.meet.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.AttendanceMeetListBean;
import com.syvanix.oa.bean.AttendanceMeetingDetailResponse;
import com.syvanix.oa.bean.request.RongyunIMCreateGroupRequest;
import com.syvanix.oa.bean.response.LiteFastAddMeetingResponse;
import com.syvanix.oa.bean.response.RongyunGroupCreateResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.meet.MeetingMainActivity;
import com.syvanix.oa.utils.DBUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingMainPresenter extends XPresent<MeetingMainActivity> {

    /**
     * Runs silently, with no loading text. A null response, a non-"200" code or null data produces
     * neither a toast nor a view callback; only non-null data reaches
     * createAdvanceConfereeSucceed.
     */
    public void createAdvanceConferee(){
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).createAdvanceConferee(), new AuthObserver<BaseResponse<LiteFastAddMeetingResponse>>() {

            @Override
            public void onResult(BaseResponse<LiteFastAddMeetingResponse> response) {
                super.onResult(response);
                if (response == null){
                    return;
                }

                if("200".equals(response.getCode())){
                    LiteFastAddMeetingResponse data = response.getData();
                    if (data == null){
                        return;
                    }
                    if (getV() != null){
                        getV().createAdvanceConfereeSucceed(data);
                    }
                }
            }

            // These overrides only call the superclass, because there is no loading text to
            // dismiss.
            @Override
            public void onError(String e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

    /**
     * 创建融云群聊
     */
    public void createRongYunIMGroup(String groupName, List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> members){
        // The loading text is cleared in onResult itself as well as in onError and onComplete.
        // getV() is checked in the callbacks, since the view may detach before the request ends.
        getV().showLoading("创建中...");

        // The request bundles the group name with the caller's member list, passed through as
        // given.
        RongyunIMCreateGroupRequest request = new RongyunIMCreateGroupRequest();
        request.setGroupName(groupName);
        request.setImGroupMemberDtoList(members);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).createRongyunIMGroup(request), new AuthObserver<BaseResponse<RongyunGroupCreateResponse>>() {

            @Override
            public void onResult(BaseResponse<RongyunGroupCreateResponse> response) {
                super.onResult(response);
                // Dismissing before any check clears the loading text even on the null-response
                // and failure paths below.
                if (getV() != null){
                    getV().dismissLoading();
                }
                if (response == null){
                    return;
                }
                if ("200".equals(response.getCode())){
                    RongyunIMGroupResponse rongyunIMGroupResponse = new RongyunIMGroupResponse();
                    // The group id is read once and stored on every cached member, tying each
                    // member row to the group saved after the loop.
                    String groupId = response.getData().getGroupId();
                    rongyunIMGroupResponse.setGroupId(groupId);
                    rongyunIMGroupResponse.setGroupName(response.getData().getGroupName());
                    rongyunIMGroupResponse.setGroupMark(response.getData().getGroupMark());
                    rongyunIMGroupResponse.setGroupPortrait(response.getData().getGroupPortrait());

                    //缓存群成员信息
                    List<RongyunGroupCreateResponse.ImGroupMemberDtoListBean> imGroupMemberDtoList = response.getData().getImGroupMemberDtoList();
                    // Each returned member is copied into the local ImGroupMemberDtoListBean
                    // entity and saved one at a time. An empty member list saves no member rows,
                    // but the group itself is still saved.
                    for (RongyunGroupCreateResponse.ImGroupMemberDtoListBean member : imGroupMemberDtoList){
                        ImGroupMemberDtoListBean bean = new ImGroupMemberDtoListBean();
                        bean.setUserId(member.getUserId());
                        bean.setUserName(member.getUserName());
                        bean.setUserPortrait(member.getUserPortrait());
                        bean.setGroupId(groupId);
                        DBUtils.saveGroupMember(bean);
                    }

                    //缓存群信息
                    DBUtils.saveGroup(rongyunIMGroupResponse);

                    if (getV() != null){
                        // The group name comes from the caller's argument, not from the server's
                        // reply, while the id comes from the server.
                        getV().createGroupSucceed(groupName, response.getData().getGroupId());
                    }
                }else {
                    // Every non-"200" code shows the same fixed toast; the server message is not
                    // used here, unlike in the other methods.
                    ToastUtils.showShort("群组创建失败，请重试");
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


    /**
     * Loads reservations for day without a loading text. The view's refresh indicator is ended
     * in onComplete and noNetWork instead.
     */
    public void getReservationList(String day){
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).getReservationList(day), new AuthObserver<BaseResponse<List<AttendanceMeetListBean>>>() {

            @Override
            public void onResult(BaseResponse<List<AttendanceMeetListBean>> response) {
                super.onResult(response);
                if (response == null){
                    return;
                }
                // A non-"200" code neither toasts nor calls getAttendaneMeetingListFailed; only
                // onError reports failure to the view.
                if ("200".equals(response.getCode())){
                    if (getV() != null){
                        // The list is handed to the view as returned, without a null check.
                        getV().getAttendaneMeetingListSucceed(response.getData());
                    }
                }
            }

            @Override
            public void onError(String e) {
                super.onError(e);
                if (getV() != null){
                    // On error the view is told through getAttendaneMeetingListFailed rather than
                    // finishRefresh.
                    getV().getAttendaneMeetingListFailed();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (getV() != null){
                    // The refresh indicator ends here on normal completion.
                    getV().finishRefresh();

                }

            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                if (getV() != null){
                    // With no network the refresh indicator is ended here, as no other callback on
                    // this path calls finishRefresh.
                    getV().finishRefresh();

                }
            }
        });
    }

    /**
     * Same flow as the detail presenter's openMeeting: roomId is passed as a plain argument, and
     * success calls openMeetingSucceed.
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
                    // Falls back to a fixed toast when the server message is null or empty.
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
     * Builds the one-entry "roomId" map before showing the loading text. The effect is unchanged,
     * since building the map touches no view.
     */
    public void joinMeeting(String roomId){
        Map<String,String> map = new HashMap<>();
        map.put("roomId",roomId);
        getV().showLoading("入会中...");
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).joinMeeting(map), new AuthObserver<BaseResponse>() {

            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                if (response == null) {
                    return;
                }
                if ("200".equals(response.getCode())) {
                    if (getV() != null){
                        // Success carries no data to the view, only the joinMeetingSucceed call.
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
     * Works like the detail screen's lookup, but also hands the roomId captured by this call back
     * with the data. This lets the view tell which room the answer belongs to.
     */
    public void getAttendanceMeetingInfo(String roomId){
        getV().showLoading("加载中...");
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).getAttendanceMeetingInfo(roomId), new AuthObserver<BaseResponse<AttendanceMeetingDetailResponse>>(){

            @Override
            public void onResult(BaseResponse<AttendanceMeetingDetailResponse> response) {
                super.onResult(response);
                if (response == null) {
                    return;
                }
                if("200".equals(response.getCode())){

                    if (getV() != null) {
                        // The data goes out unchecked, so getInfoSucceed may receive null together
                        // with the room id.
                        getV().getInfoSucceed(response.getData(),roomId);
                    }
                } else {
                    if (TextUtils.isEmpty(response.getMessage())) {
                        // The fallback toast is used only when the server sends no message text.
                        ToastUtils.showShort("获取会议信息异常");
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
                // With no network the loading text is cleared here, as on the error and completion
                // paths.
                super.noNetWork();
                if (getV() != null){
                    getV().dismissLoading();
                }
            }
        });
    }

}
