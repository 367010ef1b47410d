/*
 * Hosts the chat settings screen: ChatDetailView draws it and ChatDetailController handles its
 * events, while this activity edits the group name or remark and reacts to screens it started for
 * a result. onCreate wires the controller into the view as its listeners before initData and
 * getNoDisturb run. setGroupName and setGroupDesc store the current values that the edit dialog
 * prefills. A successful edit updates these fields, the view, the local group row and, for names,
 * RongIM's group cache, and it posts an EventBus event.
 */
package com.syvanix.oa.features.im.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.util.RxLifecycleUtil;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.im.controller.ChatDetailController;
import com.syvanix.oa.features.rongyunim.event.RongYunGroupNameModifyEvent;
import com.syvanix.oa.greendao.RongyunIMGroupResponseDao;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.ChatDetailView;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

/**
 * 聊天设置 / 群组信息。界面是 ChatDetailView，逻辑在 ChatDetailController；这里负责改群名、
 * 群备注，以及选人、成员页、群头像页返回后的刷新
 */
public class ChatDetailActivity extends Activity {

    /**
     * 选择要加入的成员
     */
    private static final int REQUEST_ADD_MEMBERS = 6;

    private ChatDetailView mChatDetailView;
    private ChatDetailController mChatDetailController;
    private String mGroupName;
    private String mGroupDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);
        mChatDetailView = findViewById(R.id.chat_detail_view);
        mChatDetailView.initModule();
        mChatDetailView.setTopEqualStatusBarHeight();
        int width = getResources().getDisplayMetrics().widthPixels;
        // The controller gets the view, this activity, 50dp in pixels (150 px at density 3.0) and
        // the screen width in pixels.
        mChatDetailController = new ChatDetailController(mChatDetailView, this, (int) (50 * getResources().getDisplayMetrics().density), width);
        mChatDetailView.setListeners(mChatDetailController);
        mChatDetailView.setOnChangeListener(mChatDetailController);
        mChatDetailView.setItemListener(mChatDetailController);
        mChatDetailController.initData();
        mChatDetailController.getNoDisturb();
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public void setGroupDesc(String groupDesc) {
        mGroupDesc = groupDesc;
    }

    /**
     * 修改群名称（type 1）或群备注（type 2）：输入框确认后提交，成功后更新界面、本地群数据和群信息缓存
     */
    public void updateGroupNameDesc(final String groupId, final int type) {
        final EditText editText = new EditText(this);
        // Prefills with the stored value, which stays null until setGroupName or setGroupDesc has
        // run; any type other than 1 is handled as the remark.
        editText.setText(type == 1 ? mGroupName : mGroupDesc);
        new AlertDialog.Builder(this)
                .setTitle(type == 1 ? "修改群名称" : "修改群备注")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    String value = editText.getText().toString().trim();
                    // Only the name must be non-empty; an empty remark is submitted. Returning
                    // here still lets the dialog close.
                    if (type == 1 && TextUtils.isEmpty(value)) {
                        ToastUtils.showShort("群名称不能为空");
                        return;
                    }
                    modifyGroupInfo(groupId, type, value);
                })
                .show();
    }

    private void modifyGroupInfo(final String groupId, final int type, final String value) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        // modifyType 0 为群名称，1 为群备注
        params.put("modifyType", type == 1 ? "0" : "1");
        // Example: type 1 with "Team A" sends modifyType 0 and groupName "Team A"; type 2 sends
        // modifyType 1 and groupMark.
        params.put(type == 1 ? "groupName" : "groupMark", value);
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).modifyGroupInfo(params),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        // Any code other than "200" shows the server message and leaves the
                        // fields, the view and the database unchanged.
                        if (!"200".equals(response.getCode())) {
                            ToastUtils.showShort(response.getMessage());
                            return;
                        }
                        // unique() yields null when no cached row has this id, and throws if
                        // several match.
                        RongyunIMGroupResponse group = DaoHelper.getSession().getRongyunIMGroupResponseDao().queryBuilder()
                                .where(RongyunIMGroupResponseDao.Properties.GroupId.eq(groupId)).unique();
                        if (type == 1) {
                            mGroupName = value;
                            mChatDetailView.setGroupName(value);
                            mChatDetailController.refreshGroupName(value);
                            if (group != null) {
                                group.setGroupName(value);
                                DBUtils.updateGroup(group);
                                // RongIM's cache gets the new name with the stored portrait, or a
                                // null portrait when none is saved.
                                RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, value,
                                        group.getGroupPortrait() == null ? null : Uri.parse(group.getGroupPortrait())));
                            }
                            // Posted even when there is no local row, so subscribers still hear of
                            // the rename.
                            EventBus.getDefault().post(new RongYunGroupNameModifyEvent(value, groupId));
                        } else {
                            // A remark change touches only the field, the view and the row; it
                            // does not refresh RongIM's cache or post an event.
                            mGroupDesc = value;
                            mChatDetailView.setGroupDesc(value);
                            if (group != null) {
                                group.setGroupMark(value);
                                DBUtils.updateGroup(group);
                            }
                        }
                    }
                }, RxLifecycleUtil.bindUntilDestroy(ChatDetailActivity.this));
    }

    /**
     * 打开通讯录选择要加入群的人
     */
    public void showContacts(String groupId) {
        Intent intent = new Intent(this, AddressBookActivity.class);
        intent.putExtra("type", AddressBookActivity.TYPE_CHAT_GROUP);
        intent.putExtra("addMember", true);
        intent.putExtra("groupId", groupId);
        // The picked members come back in onActivityResult under REQUEST_ADD_MEMBERS.
        startActivityForResult(intent, REQUEST_ADD_MEMBERS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_MEMBERS) {
            // The result code is not checked, and only the id array is tested; the picker must
            // also send nameArr and headUrlArr, since Arrays.asList on a missing array throws.
            if (data != null && data.getStringArrayExtra("thirdIdArr") != null) {
                // The three lists are passed side by side, so each index names one new member.
                mChatDetailController.addMembersToGroup(Arrays.asList(data.getStringArrayExtra("thirdIdArr")),
                        Arrays.asList(data.getStringArrayExtra("nameArr")),
                        Arrays.asList(data.getStringArrayExtra("headUrlArr")));
            }
        } else if (requestCode == 21) {
            // Request codes 21 and 4, with any result code, both make the controller reload its
            // data.
            mChatDetailController.reInitData();
        } else if (requestCode == 4) {
            mChatDetailController.reInitData();
        }
    }
}
