/*
 * Lists the group's locally saved members in a ListView and, on commit, sends either an owner
 * transfer or a member removal to the server. The member list is filled once in onCreate. The
 * adapter's names list is built from it in the same order, so a checked list position indexes
 * mMembers directly. When the reply code is "200", the local database rows are updated or deleted
 * and the activity finishes with RESULT_OK. Any other code shows the server message and leaves the
 * screen open for another try.
 */
package com.syvanix.oa.features.im.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.util.RxLifecycleUtil;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.request.RongyunQuitGroupRequest;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.rongyunim.event.RongyunGroupMemberQuitEvent;
import com.syvanix.oa.greendao.ImGroupMemberDtoListBeanDao;
import com.syvanix.oa.greendao.RongyunIMGroupResponseDao;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员管理（群主）。extra groupId 为群；is_transfer 为 true 时选一人转让群主，否则勾选成员移出群。
 * 列表是本地保存的群成员，不含自己。完成后结果码 RESULT_OK 返回
 */
public class MembersInChatActivity extends Activity {

    /**
     * Group id from the intent. It filters the local member query and is sent in both requests.
     */
    private String mGroupId;
    /**
     * Read once in onCreate. It picks the title, the choice mode, the button text and which
     * request the commit button sends.
     */
    private boolean mIsTransfer;
    private ListView mListView;
    /**
     * Members shown in the list, in query order, with the current IM user left out. Position i in
     * the list is mMembers.get(i).
     */
    private final List<ImGroupMemberDtoListBean> mMembers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_in_chat);
        mGroupId = getIntent().getStringExtra("groupId");
        mIsTransfer = getIntent().getBooleanExtra("is_transfer", false);
        TextView titleTv = findViewById(R.id.members_in_chat_title);
        Button commitBtn = findViewById(R.id.members_in_chat_commit);
        mListView = findViewById(R.id.members_in_chat_list);
        findViewById(R.id.members_in_chat_back).setOnClickListener(v -> finish());

        // The current IM user id is compared against each member's id, so the owner never appears
        // in the list and cannot choose themselves.
        String myId = DataManager.getIMUserId();
        for (ImGroupMemberDtoListBean member : DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder()
                .where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(mGroupId)).list()) {
            if (!member.getUserId().equals(myId)) {
                mMembers.add(member);
            }
        }
        // Names are collected in a second pass over mMembers so that they keep exactly the member
        // order.
        List<String> names = new ArrayList<>();
        for (ImGroupMemberDtoListBean member : mMembers) {
            names.add(member.getUserName());
        }
        // Transfer uses single choice because only one new owner can be picked. Removal uses
        // multiple choice.
        if (mIsTransfer) {
            titleTv.setText("选择新群主");
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
            commitBtn.setText("转让");
        } else {
            titleTv.setText("删除成员");
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
            commitBtn.setText("删除");
        }
        commitBtn.setOnClickListener(v -> {
            List<ImGroupMemberDtoListBean> checked = getChecked();
            // With nothing checked, only a prompt is shown and no request is sent.
            if (checked.isEmpty()) {
                ToastUtils.showShort("请选择成员");
                return;
            }
            if (mIsTransfer) {
                transferOwner(checked.get(0));
            } else {
                removeMembers(checked);
            }
        });
    }

    /**
     * Walks every member index and keeps the ones whose position is checked in the sparse array.
     * The result follows list order, e.g. checked positions 2 and 0 give members 0 then 2. In
     * single-choice mode at most one position is true, so transferOwner gets the only element.
     */
    private List<ImGroupMemberDtoListBean> getChecked() {
        List<ImGroupMemberDtoListBean> checked = new ArrayList<>();
        SparseBooleanArray positions = mListView.getCheckedItemPositions();
        for (int i = 0; i < mMembers.size(); i++) {
            if (positions.get(i)) {
                checked.add(mMembers.get(i));
            }
        }
        return checked;
    }

    /**
     * 移出群（quitDiv "1"：由群主移出）。成功后删除本地成员并通知成员变动
     */
    private void removeMembers(final List<ImGroupMemberDtoListBean> members) {
        // Copies only user id and name from each local entity into the request's own member type.
        RongyunQuitGroupRequest request = new RongyunQuitGroupRequest();
        List<RongyunQuitGroupRequest.ImGroupMemberDtoListBean> list = new ArrayList<>();
        for (ImGroupMemberDtoListBean member : members) {
            RongyunQuitGroupRequest.ImGroupMemberDtoListBean bean = new RongyunQuitGroupRequest.ImGroupMemberDtoListBean();
            bean.setUserId(member.getUserId());
            bean.setUserName(member.getUserName());
            list.add(bean);
        }
        request.setGroupId(mGroupId);
        request.setGroupName("");
        request.setQuitDiv("1");
        request.setImGroupMemberDtoList(list);
        // The last argument ties the request to this activity's destroy event, so no result is
        // handled after the screen is gone.
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).quitGroupMembers(request),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        // The constant is on the left, so a null code also takes the failure path.
                        if (!"200".equals(response.getCode())) {
                            ToastUtils.showShort(response.getMessage());
                            return;
                        }
                        // Local rows are deleted only after the server accepts the removal, one
                        // call per removed member.
                        for (ImGroupMemberDtoListBean member : members) {
                            DBUtils.deleteGroupMember(member);
                        }
                        // Posted after the local deletions, so a subscriber that rereads the
                        // database sees the reduced member set.
                        EventBus.getDefault().post(new RongyunGroupMemberQuitEvent(mGroupId, false));
                        // The result is set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, RxLifecycleUtil.bindUntilDestroy(MembersInChatActivity.this));
    }

    /**
     * 转让群主：modifyType "3" 提交新群主 id，成功后更新本地群数据
     */
    private void transferOwner(final ImGroupMemberDtoListBean member) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", mGroupId);
        params.put("modifyType", "3");
        params.put("groupOwner", member.getUserId());
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).modifyGroupInfo(params),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        if (!"200".equals(response.getCode())) {
                            ToastUtils.showShort(response.getMessage());
                            return;
                        }
                        // The chat and its details each save the group again, so it may have several rows.
                        for (RongyunIMGroupResponse group : DaoHelper.getSession().getRongyunIMGroupResponseDao().queryBuilder()
                                .where(RongyunIMGroupResponseDao.Properties.GroupId.eq(mGroupId)).list()) {
                            // Each matching row gets the new owner's id and is written back. No
                            // member rows are changed here.
                            group.setGroupOwner(member.getUserId());
                            DBUtils.updateGroup(group);
                        }
                        ToastUtils.showShort("转让成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                }, RxLifecycleUtil.bindUntilDestroy(MembersInChatActivity.this));
    }
}
