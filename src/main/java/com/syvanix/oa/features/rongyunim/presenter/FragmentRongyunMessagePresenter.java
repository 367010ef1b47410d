package com.syvanix.oa.features.rongyunim.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.http.support.interceptor.HttpHeaderInterceptor;
import com.ralvelor.base.init.AppConfig;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.bean.LiteAppMenu;
import com.syvanix.oa.bean.LiteImAccountInfo;
import com.syvanix.oa.bean.LiteUserInfo;
import com.syvanix.oa.bean.request.RongyunIMCreateGroupRequest;
import com.syvanix.oa.bean.response.LiteFastAddMeetingResponse;
import com.syvanix.oa.bean.response.LiteLoginResponse;
import com.syvanix.oa.bean.response.RongyunGroupCreateResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.features.rongyunim.fragment.FragmentRongyunMessage;
import com.syvanix.oa.lite_app.event.SwitchEnterpriseSucceedEvent;
import com.syvanix.oa.utils.DBUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FragmentRongyunMessagePresenter extends XPresent<FragmentRongyunMessage> {


    /**
     * The member list is sent as given, with no check for null or empty. On success the group and
     * its members are saved with DBUtils before createGroupSucceed runs.
     */
    public void createRongYunIMGroup(String groupName, List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> imGroupMemberDtoList) {
        getV().showLoading("创建中...");
        RongyunIMCreateGroupRequest rongyunIMCreateGroupRequest = new RongyunIMCreateGroupRequest();
        rongyunIMCreateGroupRequest.setGroupName(groupName);
        rongyunIMCreateGroupRequest.setImGroupMemberDtoList(imGroupMemberDtoList);

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).createRongyunIMGroup(rongyunIMCreateGroupRequest), new AuthObserver<BaseResponse<RongyunGroupCreateResponse>>() {
            @Override
            public void onResult(BaseResponse<RongyunGroupCreateResponse> response) {
                super.onResult(response);
                getV().dismissLoading();
                // Any code other than the string "200" only shows a toast, and nothing is saved.
                // dismissLoading is also called from onError and onComplete, so on success it runs
                // twice.
                if (response.getCode().equals("200")) {
                    //转换成RongyunIMGroupResponse类存入数据库
                    RongyunIMGroupResponse rongyunIMGroupResponse = new RongyunIMGroupResponse();

                    String groupId = response.getData().getGroupId();
                    rongyunIMGroupResponse.setGroupId(groupId);
                    rongyunIMGroupResponse.setGroupName(response.getData().getGroupName());
                    rongyunIMGroupResponse.setGroupMark(response.getData().getGroupMark());
                    rongyunIMGroupResponse.setGroupPortrait(response.getData().getGroupPortrait());

                    // Each saved member takes groupId from the created group, not from the member
                    // item, so every member row points at the group saved below.
                    for (RongyunGroupCreateResponse.ImGroupMemberDtoListBean imGroupMemberDtoListBean : response.getData().getImGroupMemberDtoList()) {
                        ImGroupMemberDtoListBean imGroupMemberDto = new ImGroupMemberDtoListBean();
                        imGroupMemberDto.setUserId(imGroupMemberDtoListBean.getUserId());
                        imGroupMemberDto.setUserName(imGroupMemberDtoListBean.getUserName());
                        imGroupMemberDto.setUserPortrait(imGroupMemberDtoListBean.getUserPortrait());
                        imGroupMemberDto.setGroupId(groupId);
                        DBUtils.saveGroupMember(imGroupMemberDto);
                    }

                    DBUtils.saveGroup(rongyunIMGroupResponse);

                    // The view gets the groupName argument as passed, while the id comes from the
                    // server response.
                    getV().createGroupSucceed(groupName, response.getData().getGroupId());
                } else {
                    ToastUtils.showShort("群组创建失败，请重试");
                }
            }

            @Override
            public void onError(String exception) {
                super.onError(exception);
                getV().dismissLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }

        });
    }

    /**
     * No loading dialog is opened here. onComplete and noNetWork still dismiss one, and they check
     * getV() for null because the view may already be detached when the request finishes.
     */
    public void switchEnterprise(String enterpriseId) {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).appSwitchEnterprise(enterpriseId), new AuthObserver<BaseResponse<LiteLoginResponse>>() {
            @Override
            public void onResult(BaseResponse<LiteLoginResponse> response) {
                super.onResult(response);
                // The IM connection is dropped and rebuilt in doLoginSuccess, only when the switch
                // is applied.
                if ("200".equals(response.getCode())) {
                    // isOpenOa picks the path. When true, the uWorker base URL is built and a
                    // uWorker login runs before the switch is applied. When false, the switch is
                    // applied at once.
                    HttpHeaderInterceptor.isCompatibleUWorker = response.getData().isOpenOa();
                    if (HttpHeaderInterceptor.isCompatibleUWorker) {
                        String domain = response.getData().getOaInfo().getDomain();
                        String port = response.getData().getOaInfo().getPort();

                        // With domain "D" and port "8080" the URL is "D:8080/". With an empty or
                        // null port it is "D/". The trailing slash is always added.
                        if (TextUtils.isEmpty(port)) {
                            HttpHeaderInterceptor.uWorkerUrl = domain + "/";
                        } else {
                            HttpHeaderInterceptor.uWorkerUrl = domain + ":" + port + "/";
                        }
                        // The same URL is registered in AppConfig under the key "uWorkerUrl", in
                        // addition to the static field.
                        AppConfig.INSTANCE.addDomain("uWorkerUrl", HttpHeaderInterceptor.uWorkerUrl);

                        uWorkerLogin(response);
                    } else {
                        doLoginSuccess(response);
                    }
                } else {
                    // The server's message is shown when present, otherwise a generic retry
                    // message.
                    if (TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showShort("切换未成功，请重试");
                    } else {
                        ToastUtils.showShort(response.getMessage());
                    }
                }
            }

            @Override
            public void onError(String exception) {
                super.onError(exception);
                ToastUtils.showShort("切换未成功，请重试");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (getV() != null) getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                if (getV() != null) getV().dismissLoading();
            }

        });
    }

    /**
     * 登录
     */
    private void uWorkerLogin(BaseResponse<LiteLoginResponse> teamlinkResult) {
        // Logs in to uWorker and stores its token before the switch is applied. A non-200 code
        // only shows a toast, so no SwitchEnterpriseSucceedEvent is posted.
        try {
            // The whole request is wrapped in a try/catch. An IllegalArgumentException is only
            // logged, so no toast is shown and the switch is never applied.
            getV().sendRequest(DevRing.httpManager().getService(ApiService.class).uWorkerlogin(), new AuthObserver<BaseResponse<String>>() {
                @Override
                public void onResult(BaseResponse<String> response) {
                    super.onResult(response);

                    if (response.getCode().equals("200")) {
                        // The token is saved in the static uWorkerToken before doLoginSuccess
                        // runs, so it is already set when the switch event is posted.
                        HttpHeaderInterceptor.uWorkerToken = response.getData();
                        doLoginSuccess(teamlinkResult);
                    } else {
                        ToastUtils.showShort("切换未成功，请重试");
                    }
                }

                @Override
                public void onError(String exception) {
                    super.onError(exception);
                    ToastUtils.showShort("切换未成功，请重试");
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Success and failure both end here, so the loading dialog is closed either
                    // way. noNetWork below leaves it open.
                    if (getV() != null) getV().dismissLoading();
                }

                @Override
                public void noNetWork() {
                    super.noNetWork();
                }

            });
        } catch (IllegalArgumentException e) {
            LogUtils.d("IllegalArgumentException", e.toString());
        }
    }

    /**
     * Applies a successful switch response to the session. The order is: disconnect, copy user and
     * tenant data, reconnect IM, store the menu, and post the event last so subscribers read the
     * updated state.
     */
    private void doLoginSuccess(BaseResponse<LiteLoginResponse> dataInfo) {

        LoginUtils.disConnect();
        LiteUserInfo userInfo = dataInfo.getData().userInfo;
        DataManager.setMyTodoCount(dataInfo.getData().myTodoCount);
        if (userInfo != null) {
            DataManager.setHeadImg(userInfo.getPortraitUrl());
            DataManager.setLiteUserInfo(userInfo);
        }

        DataManager.setTenantId(dataInfo.getData().getTenantId());
        DataManager.setTenantName(dataInfo.getData().getEnterpriseName());

        LiteImAccountInfo imAccountInfo = dataInfo.getData().imAccountInfo;
        if (imAccountInfo != null) {
            DataManager.setLiteIMInfo(imAccountInfo);

            // IM is reconnected only when the account info has a non-empty token. Otherwise the
            // session stays disconnected after disConnect above.
            if (!TextUtils.isEmpty(imAccountInfo.getUserToken())) {
                RongyunIMManager.getInstance().connectRongYunIM(imAccountInfo.getUserToken(), imAccountInfo.getUserName(), imAccountInfo.getUserPortrait());
            }
        }

        List<LiteAppMenu> menuConfig = dataInfo.getData().menuConfig;
        if (menuConfig != null) {

            // The whole list is scanned first, and the old mail entry is removed only when both
            // entries exist. For example, [邮箱, 新邮箱, X] becomes [新邮箱, X].
            boolean typeMail = false;
            boolean typeNewMail = false;
            for (LiteAppMenu liteAppMenu : menuConfig) {
                if ("邮箱".equals(liteAppMenu.getChName())) {
                    typeMail = true;
                }
                if ("新邮箱".equals(liteAppMenu.getChName())) {
                    typeNewMail = true;
                }
            }
            // 同时存在新旧邮箱时，去掉旧邮箱
            if (typeMail && typeNewMail) {
                for (LiteAppMenu liteAppMenu : menuConfig) {
                    if ("邮箱".equals(liteAppMenu.getChName())) {
                        menuConfig.remove(liteAppMenu);
                        // Stopping right after remove avoids the ConcurrentModificationException
                        // that continuing the for-each would raise. Only the first "邮箱" entry is
                        // removed.
                        break;
                    }
                }
            }
            DataManager.setLiteAppMenu(menuConfig);
        }

        EventBus.getDefault().post(new SwitchEnterpriseSucceedEvent());

    }

    /**
     * 创建预约会议
     */
    public void createAdvanceConferee() {

        // The meeting reaches the view only for code "200" with non-null data and an attached
        // view. Errors and no-network only run the base handlers, with no message to the user.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).createAdvanceConferee(), new AuthObserver<BaseResponse<LiteFastAddMeetingResponse>>() {
            @Override
            public void onResult(BaseResponse<LiteFastAddMeetingResponse> response) {
                super.onResult(response);

                if (response != null && "200".equals(response.getCode())) {
                    LiteFastAddMeetingResponse liteFastAddMeetingResponse = response.getData();
                    if (liteFastAddMeetingResponse != null && getV() != null) {
                        getV().createAdvanceConfereeSucceed(liteFastAddMeetingResponse);
                    }
                }

            }

            @Override
            public void onError(String exception) {
                super.onError(exception);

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
     * 查询我的待办条数
     */
    public void selectMyTodoCount() {

        // Queries by the user id currently stored in DataManager, so after a switch it uses
        // whatever doLoginSuccess left there. The count is passed on only on code "200" and when
        // the view is attached.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).selectMyTodoCount(DataManager.getUserId()), new AuthObserver<BaseResponse<Integer>>() {
            @Override
            public void onResult(BaseResponse<Integer> response) {
                super.onResult(response);
                if (response != null && "200".equals(response.getCode())) {
                    if (getV() != null) {
                        getV().getMyTodoCountSuccess(response.getData());
                    }
                }
            }

            @Override
            public void onError(String exception) {
                super.onError(exception);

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
}
