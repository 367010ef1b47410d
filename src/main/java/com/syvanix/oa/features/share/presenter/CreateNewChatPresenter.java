/*
 * Creates a group chat on the server from the chosen members, then hands the new group to the
 * screen so the share can be sent there. The request runs through the view's sendRequest behind a
 * loading dialog. On a "200" reply the group is saved to the local database before the view's
 * createGroupSucceed is called. On any other code or an error, the dialog closes and a retry toast
 * is shown.
 */
package com.syvanix.oa.features.share.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.request.RongyunIMCreateGroupRequest;
import com.syvanix.oa.bean.response.RongyunGroupCreateResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.features.share.CreateNewChatActivity;
import com.syvanix.oa.lite_app.member.presenter.CreateTeamPresenter;
import com.syvanix.oa.utils.DBUtils;

import java.io.File;
import java.util.List;

/**
 * 分享给多人时先建群，再把分享内容发到新群
 */
public class CreateNewChatPresenter extends CreateTeamPresenter<CreateNewChatActivity> {

    /**
     * 用选中的成员建群。成功后群存入本地库，界面接着发送：type 1 为链接（title 为链接标题），
     * type 2 为图片 file。title 为空时交给界面的是群名
     */
    public void createRongYunIMGroup(final int type, final String title, String groupName,
                                     List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> members,
                                     final String editShare, final File file) {
        // onResult and onError both close this dialog, so it ends on either path.
        getV().showLoading("处理中...");
        RongyunIMCreateGroupRequest request = new RongyunIMCreateGroupRequest();
        request.setGroupName(groupName);
        request.setImGroupMemberDtoList(members);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).createRongyunIMGroup(request),
                new AuthObserver<BaseResponse<RongyunGroupCreateResponse>>() {
                    @Override
                    public void onResult(BaseResponse<RongyunGroupCreateResponse> response) {
                        super.onResult(response);
                        getV().dismissLoading();
                        // The code is compared as a string, so a null or other code falls into the
                        // failure toast.
                        if ("200".equals(response.getCode())) {
                            RongyunGroupCreateResponse data = response.getData();
                            RongyunIMGroupResponse group = new RongyunIMGroupResponse();
                            group.setGroupId(data.getGroupId());
                            group.setGroupName(data.getGroupName());
                            // The owner is set to the current IM user rather than taken from the
                            // reply.
                            group.setGroupOwner(DataManager.getIMUserId());
                            group.setGroupMark(data.getGroupMark());
                            group.setGroupPortrait(data.getGroupPortrait());
                            // Saved before the view is told, so the group is already stored
                            // locally when sending starts.
                            DBUtils.saveGroup(group);
                            // Only a null title falls back to the group name; an empty title is
                            // passed on as it is.
                            getV().createGroupSucceed(type, title != null ? title : data.getGroupName(),
                                    data.getGroupId(), editShare, file);
                        } else {
                            ToastUtils.showShort("群组创建失败，请重试");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        getV().dismissLoading();
                        ToastUtils.showShort("群组创建失败，请重试");
                    }
                });
    }
}
