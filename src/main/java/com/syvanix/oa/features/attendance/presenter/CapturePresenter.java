/*
 * Handles sign-in or sign-out with a QR code value, and adds the current IM user to a group. Each
 * method shows a loading message, sends one request through the capture view's sendRequest and
 * reports back through signResult, addGroupSuccess or addGroupFail. When the add-member request
 * returns a non-200 code, both group methods send a second request for the group's info and count
 * the user as added if the user's IM id is already among its members. A group the server reports
 * as missing is also deleted from the local database.
 */
package com.syvanix.oa.features.attendance.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.request.RongyunGroupMemberAddRequest;
import com.syvanix.oa.bean.response.RongyunGroupInfoResponse;
import com.syvanix.oa.entity.IMBarCodeEntity;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.utils.DBUtils;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CapturePresenter extends XPresent<CaptureActivity> {

    /**
     * 签到、签退
     *
     * @param longitude
     * @param latitude
     * @param addr
     * @param type
     * @param qRCodeContent
     * @param operate
     */
    public void doSign(String longitude, String latitude, String addr, int type, String qRCodeContent, int operate) {
        // The request carries six keys: longitude, latitude, addr, type, qrCode and operate; type
        // and operate stay ints, and the rest are strings.
        Map<String, Object> map = new HashMap<>();
        map.put("longitude", longitude);//经度
        map.put("latitude", latitude);//纬度
        map.put("addr", addr);
        map.put("type", type);
        map.put("qrCode", qRCodeContent);//二维码
        map.put("operate", operate);

        // The loading indicator is dismissed in each of onResult, onError and noNetWork, before
        // the base class handles the event.
        getV().showLoading("正在签到...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).sign(map), new AuthObserver<BaseResponse>() {

            @Override
            public void onResult(BaseResponse response) {
                getV().dismissLoading();
                super.onResult(response);
                // Only code "200" reports success; every other code, a request error and a missing
                // network all call signResult(false).
                if (response.getCode().equals("200")) {
                    getV().signResult(true);
                } else {
                    getV().signResult(false);
                }
            }

            @Override
            public void onError(String message) {
                // A request error hides the indicator and reports a failed sign before the base
                // class handles the message.
                getV().dismissLoading();
                getV().signResult(false);
                super.onError(message);
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                getV().signResult(false);
                super.noNetWork();
            }
        });
    }


    /**
     * 将新用户添加到群组
     *
     * @param barCodeEntity
     */
    public void addGroup(final IMBarCodeEntity barCodeEntity) {
        // The request names the scanned group by id and name and lists a single member: the
        // current user's IM id and name from DataManager.
        RongyunGroupMemberAddRequest request = new RongyunGroupMemberAddRequest();
        request.setGroupId(barCodeEntity.getId());
        request.setGroupName(barCodeEntity.getName());
        List<RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean> imGroupMemberDtoListBeans = new ArrayList<>();
        RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean = new RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean();
        imGroupMemberDtoListBean.setUserId(DataManager.getIMUserId());
        imGroupMemberDtoListBean.setUserName(DataManager.getName());
        imGroupMemberDtoListBeans.add(imGroupMemberDtoListBean);
        request.setImGroupMemberDtoList(imGroupMemberDtoListBeans);
        getV().showLoading("正在添加...");
        // addGroupMembers on ApiService takes the whole request, group fields included.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).addGroupMembers(request), new AuthObserver<BaseResponse>() {//添加群成员
            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                // On 200 the loading is hidden, a group conversation is opened with the view as
                // context, and only then is addGroupSuccess reported.
                if ("200".equals(response.getCode())) {
                    getV().dismissLoading();
                    RongyunIMManager.getInstance().startConversation(getV(), barCodeEntity.getId(), barCodeEntity.getName(), Conversation.ConversationType.GROUP);
                    getV().addGroupSuccess();
                } else {
                    // A non-200 add does not fail straight away: the group info is fetched to
                    // check whether the user already belongs to the group.
                    getV()
                            .sendRequest(DevRing.httpManager().getService(ApiService.class).getRongyunIMGroupInfo(barCodeEntity.getId())
                                    , new AuthObserver<BaseResponse<RongyunGroupInfoResponse>>() {
                                        @Override
                                        public void onResult(BaseResponse<RongyunGroupInfoResponse> response) {
                                            // The indicator is hidden as soon as the group info
                                            // reply arrives, before its code is examined.
                                            getV().dismissLoading();
                                            super.onResult(response);
                                            if ("200".equals(response.getCode())) {
                                                RongyunGroupInfoResponse groupInfoResponse = response.getData();
                                                // Group info that loads with null data cannot be
                                                // checked, so it counts as a failure.
                                                if (groupInfoResponse == null) {
                                                    getV().addGroupFail();
                                                } else {
                                                    List<RongyunGroupInfoResponse.ImGroupMemberDtoListBean> imGroupMemberDtoListBeans = groupInfoResponse.getImGroupMemberDtoList();
                                                    // StringUtils.equals compares each member's user id
                                                    // with the current IM id without throwing on null.
                                                    // The first match reports success and returns, so
                                                    // success fires once and the fail call after the
                                                    // loop is skipped.
                                                    for (RongyunGroupInfoResponse.ImGroupMemberDtoListBean groupMemberDtoListBean : imGroupMemberDtoListBeans) {
                                                        if (StringUtils.equals(groupMemberDtoListBean.getUserId(), DataManager.getIMUserId())) {
                                                            getV().addGroupSuccess();
                                                            return;
                                                        }
                                                    }
                                                    // Reaching here means the list held no member with
                                                    // the current IM id, or was empty.
                                                    getV().addGroupFail();
                                                }
                                            } else {
                                                // A 202 code with the message 群组不存在 ("group does not
                                                // exist") removes the group from the local database
                                                // before failing; other codes just fail.
                                                if ("202".equals(response.getCode()) && "群组不存在".equals(response.getMessage())) {
                                                    DBUtils.deleteGroup(barCodeEntity.getId());
                                                }
                                                getV().addGroupFail();
                                            }
                                        }

                                        @Override
                                        public void onError(String message) {
                                            super.onError(message);
                                            // An error in the follow-up request reports failure,
                                            // the same as a failed add.
                                            getV().addGroupFail();
                                            getV().dismissLoading();
                                        }

                                        @Override
                                        public void onComplete() {
                                            super.onComplete();
                                            getV().dismissLoading();
                                        }
                                    });
                }
            }

            @Override
            public void onError(String message) {
                // A failure of the add request itself skips the group info check and reports
                // failure at once.
                super.onError(message);
                getV().dismissLoading();
                getV().addGroupFail();
            }

            @Override
            public void onComplete() {
                getV().dismissLoading();
                super.onComplete();
            }
        });
    }

    /**
     * Works like addGroup, but tags the single member with the group id and sends only that member
     * list to Lite_API.addCropsMemberList, instead of sending the full group request to
     * ApiService.
     */
    public void addTeam(final IMBarCodeEntity barCodeEntity) {
        RongyunGroupMemberAddRequest request = new RongyunGroupMemberAddRequest();
        request.setGroupId(barCodeEntity.getId());
        request.setGroupName(barCodeEntity.getName());
        List<RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean> imGroupMemberDtoListBeans = new ArrayList<>();
        RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean = new RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean();
        imGroupMemberDtoListBean.setUserId(DataManager.getIMUserId());
        imGroupMemberDtoListBean.setUserName(DataManager.getName());
        // The group id is set on the member because the request sent below is the member list
        // alone, without the group fields set above.
        imGroupMemberDtoListBean.setGroupId(barCodeEntity.getId());
        imGroupMemberDtoListBeans.add(imGroupMemberDtoListBean);
        request.setImGroupMemberDtoList(imGroupMemberDtoListBeans);
        getV().showLoading("正在添加...");
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class)
                        .addCropsMemberList(request.getImGroupMemberDtoList())
                , new AuthObserver<BaseResponse>() {//添加群成员
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        // As in addGroup, a 200 code opens the group conversation before reporting
                        // success.
                        if ("200".equals(response.getCode())) {
                            getV().dismissLoading();
                            RongyunIMManager.getInstance().startConversation(getV(), barCodeEntity.getId(), barCodeEntity.getName(), Conversation.ConversationType.GROUP);
                            getV().addGroupSuccess();
                        } else {
                            // A non-200 reply falls back to the same ApiService group info check
                            // as addGroup, and decides success by whether the current IM id is
                            // already a member.
                            getV()
                                    .sendRequest(DevRing.httpManager().getService(ApiService.class).getRongyunIMGroupInfo(barCodeEntity.getId())
                                            , new AuthObserver<BaseResponse<RongyunGroupInfoResponse>>() {
                                                @Override
                                                public void onResult(BaseResponse<RongyunGroupInfoResponse> response) {
                                                    getV().dismissLoading();
                                                    super.onResult(response);
                                                    if ("200".equals(response.getCode())) {
                                                        RongyunGroupInfoResponse groupInfoResponse = response.getData();
                                                        if (groupInfoResponse == null) {
                                                            getV().addGroupFail();
                                                        } else {
                                                            List<RongyunGroupInfoResponse.ImGroupMemberDtoListBean> imGroupMemberDtoListBeans = groupInfoResponse.getImGroupMemberDtoList();
                                                            for (RongyunGroupInfoResponse.ImGroupMemberDtoListBean groupMemberDtoListBean : imGroupMemberDtoListBeans) {
                                                                // Matching uses the IM user id from DataManager, the
                                                                // same id placed in the request's member.
                                                                if (StringUtils.equals(groupMemberDtoListBean.getUserId(), DataManager.getIMUserId())) {
                                                                    getV().addGroupSuccess();
                                                                    return;
                                                                }
                                                            }
                                                            getV().addGroupFail();
                                                        }
                                                    } else {
                                                        // The local group record is deleted only for code
                                                        // 202 together with the exact message 群组不存在.
                                                        if ("202".equals(response.getCode()) && "群组不存在".equals(response.getMessage())) {
                                                            DBUtils.deleteGroup(barCodeEntity.getId());
                                                        }
                                                        getV().addGroupFail();
                                                    }
                                                }

                                                @Override
                                                public void onError(String message) {
                                                    super.onError(message);
                                                    getV().addGroupFail();
                                                    getV().dismissLoading();
                                                }

                                                @Override
                                                public void onComplete() {
                                                    super.onComplete();
                                                    getV().dismissLoading();
                                                }
                                            });
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // An error on the add request reports failure without the membership
                        // check.
                        super.onError(message);
                        getV().dismissLoading();
                        getV().addGroupFail();
                    }

                    @Override
                    public void onComplete() {
                        getV().dismissLoading();
                        super.onComplete();
                    }
                });
    }
}
