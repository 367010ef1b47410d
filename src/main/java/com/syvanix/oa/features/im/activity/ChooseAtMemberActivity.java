/*
 * Lets the user pick a group member to @-mention and returns the choice to the chat screen as an
 * activity result. initData loads the group's members from the local greenDAO cache and calls
 * getGroupDataByNet when nothing is cached. Both paths drop the current IM user, sort with
 * UserComparator and install a new AtMemberAdapter over mMemberInfoList. A row click, the "all
 * members" row or an answer from the search screen each set a result code and finish. A
 * member-quit event for the same group repeats the network fetch, which also refreshes the
 * database and RongIM's group cache.
 */
package com.syvanix.oa.features.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.util.RxLifecycleUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.response.RongyunGroupInfoResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.im.adapter.AtMemberAdapter;
import com.syvanix.oa.features.im.utils.pinyin.UserComparator;
import com.syvanix.oa.features.rongyunim.RongyunIMChatActivity;
import com.syvanix.oa.features.rongyunim.event.RongyunGroupMemberQuitEvent;
import com.syvanix.oa.greendao.ImGroupMemberDtoListBeanDao;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description 选择群聊成员 @人用
 */

public class ChooseAtMemberActivity extends BaseActivity {
    private OAToolBar mOAToolBar;
    private StickyListHeadersListView mListView;
    private AtMemberAdapter mAdapter;
    private LinearLayout mLl_groupAll,mSearch_title;
    private SideBar mSideBar;
    private TextView mLetterHintTv;
    /**
     * Backing list shared by the adapter, the item clicks and the search screen. Row positions
     * index straight into it, so it must keep the order the adapter shows.
     */
    private List<ImGroupMemberDtoListBean> mMemberInfoList;
    /**
     * Scratch list holding at most the current user's entry. It is cleared before each use, so
     * removeAll drops only that one entry.
     */
    private List<ImGroupMemberDtoListBean> forDel = new ArrayList<>();
    /**
     * Read from the "groupId" extra in initData. The event handler compares against it, so it is
     * expected to be set by then.
     */
    private String groupId;

    /**
     * Starts the picker with request code 30. For one member the caller gets result 31 with
     * "targetId", plus "targetAppKey" when the member was chosen through search. For everyone it
     * gets result 32 with "atall" set.
     */
    public static void show(RongyunIMChatActivity chatActivity, String groupId, boolean isMGroupOwner) {
        Intent intent = new Intent(chatActivity, ChooseAtMemberActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isOwner", isMGroupOwner);
        chatActivity.startActivityForResult(intent, 30);
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_choose_at_member;
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mOAToolBar = findViewById(R.id.toolbar);
        mOAToolBar.setTitle("选择成员").setOnLeftListener(this::onBackPressed);
        mOAToolBar.isShowLine(false);
        mListView = findViewById(R.id.at_member_list_view);
        mLl_groupAll = findViewById(R.id.ll_groupAll);
        mSearch_title = findViewById(R.id.search_title);
        mSideBar = findViewById(R.id.sidebar);
        mLetterHintTv = findViewById(R.id.letter_hint_tv);
        mSideBar.setTextView(mLetterHintTv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra("groupId");
        // The "@all" row is made visible only when the caller flagged the user as group owner;
        // otherwise it keeps its layout default.
        if (getIntent().getBooleanExtra("isOwner", false)) {
            mLl_groupAll.setVisibility(View.VISIBLE);
        }
        // With an empty group id nothing loads, and mMemberInfoList stays null.
        if (!TextUtils.isEmpty(groupId)) {
            mMemberInfoList = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder()
                    .where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(groupId)).list();
            // An empty cache triggers the network fetch, which fills this same list once it
            // answers. Until then no adapter is set.
            if (mMemberInfoList == null || mMemberInfoList.isEmpty()) {
                getGroupDataByNet(groupId);
            } else {
                // Only the first entry whose userId matches the current IM user is queued for
                // removal, so a duplicate entry would stay. Example: [A, me, B] becomes [A, B]
                // before sorting.
                for (ImGroupMemberDtoListBean bean : mMemberInfoList
                ) {
                    if (bean.getUserId().equals(DataManager.getIMUserId())) {
                        forDel.clear();
                        forDel.add(bean);
                        break;
                    }
                }
                mMemberInfoList.removeAll(forDel);
                // Sorting happens after the removal and before the adapter is built, so adapter
                // positions match list indices.
                Collections.sort(mMemberInfoList, new UserComparator());
                mAdapter = new AtMemberAdapter(this, mMemberInfoList);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    protected void initEvent() {
        // Result 32 with "atall" tells the chat screen to mention everyone.
        mLl_groupAll.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("atall", true);
            setResult(32, intent);
            finish();
        });
        mSideBar.setOnTouchingLetterChangedListener(s -> {
            // Letter touches are ignored until an adapter exists, that is, until the members have
            // loaded.
            if (mAdapter == null) return;
            int position = mAdapter.getSectionForLetter(s);
            // getSectionForLetter returns -1 when no member falls under the letter. Otherwise the
            // list selects the row one before that section position, so section 5 selects row 4.
            // Positions at or beyond the count are ignored.
            if (position != -1) {
                if (position < mAdapter.getCount()) {
                    mListView.setSelection(position - 1);
                }
            }
        });
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Reads the tapped member from mMemberInfoList by position, relying on the adapter
            // showing this list in the same order.
            ImGroupMemberDtoListBean toChatMember = mMemberInfoList.get(position);
            Intent intent = new Intent();
            intent.putExtra("targetId", toChatMember.getUserId());
            setResult(31, intent);
            finish();

        });
        mSearch_title.setOnClickListener(view -> {
            //进入到搜索@成员界面
            Intent intent = new Intent(ChooseAtMemberActivity.this, SearchAtMemberActivity.class);
            // The member list reaches the search screen through a static field on JMessageManager,
            // not the intent. It is the same object, already sorted and without the current user.
            JMessageManager.mSearchAtMember = mMemberInfoList;
            startActivityForResult(intent,33);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any answer from the search screen that carries data is forwarded as result 31, with its
        // extras renamed to "targetId" and "targetAppKey". The result code is not checked.
        if (requestCode == 33&&data!=null){
            Intent intent = new Intent();
            intent.putExtra("targetId", data.getStringExtra("search_at_member_username"));
            intent.putExtra("targetAppKey", data.getStringExtra("search_at_appkey"));
            setResult(31, intent);
            finish();
        }
    }

    /**
     * Fetches the group's info and members, then writes them to the database and the RongIM cache
     * before rebuilding the list. The request is tied to this activity through bindUntilDestroy.
     */
    private void getGroupDataByNet(String groupId) {
        DevRing.httpManager()
                .commonRequest(DevRing.httpManager().getService(ApiService.class).getRongyunIMGroupInfo(groupId),
                        new AuthObserver<BaseResponse<RongyunGroupInfoResponse>>() {
                            @Override
                            public void onResult(BaseResponse<RongyunGroupInfoResponse> response) {
                                super.onResult(response);
                                // The list and caches are rebuilt only on code "200". Missing data
                                // returns before anything is touched.
                                if ("200".equals(response.getCode())) {
                                    if (response.getData() == null)
                                        return;
                                    // Uri.parse is given the portrait only when one is set.
                                    final Group group = new Group(groupId, response.getData().getGroupName(),
                                            response.getData().getGroupPortrait() == null ? null : Uri.parse(response.getData().getGroupPortrait()));
                                    RongIM.getInstance().refreshGroupInfoCache(group);
                                    // Clears the existing list in place instead of replacing it,
                                    // so JMessageManager's reference and any earlier adapter keep
                                    // pointing at the same object.
                                    mMemberInfoList.clear();
                                    for (RongyunGroupInfoResponse.ImGroupMemberDtoListBean bean :
                                            response.getData().getImGroupMemberDtoList()) {
                                        ImGroupMemberDtoListBean entity = new ImGroupMemberDtoListBean();
                                        entity.setGroupId(bean.getGroupId());
                                        entity.setUserId(bean.getUserId());
                                        entity.setUserName(bean.getUserName());
                                        entity.setUserPortrait(bean.getUserPortrait());
                                        // Each member is written to the database as it is copied,
                                        // so the next open finds it in the cache.
                                        DBUtils.saveGroupMember(entity);
                                        mMemberInfoList.add(entity);
                                    }
                                    // The group record is saved as well, with its header fields
                                    // copied one by one from the response.
                                    RongyunIMGroupResponse entity = new RongyunIMGroupResponse();
                                    entity.setGroupId(response.getData().getGroupId());
                                    entity.setGroupMark(response.getData().getGroupMark());
                                    entity.setGroupName(response.getData().getGroupName());
                                    entity.setGroupOwner(response.getData().getGroupOwner());
                                    entity.setCreateTime(response.getData().getCreateTime());
                                    entity.setUpdateTime(response.getData().getUpdateTime());
                                    entity.setGroupPortrait(response.getData().getGroupPortrait());
                                    entity.setGroupType(response.getData().getGroupType());
                                    DBUtils.saveGroup(entity);

                                    // On this path the "@all" row needs both conditions: the
                                    // server-reported owner is the current user, and the caller
                                    // set the isOwner flag.
                                    if (response.getData().getGroupOwner().equals(DataManager.getIMUserId())) {
                                        if (getIntent().getBooleanExtra("isOwner", false)) {
                                            mLl_groupAll.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Same self-removal and sort as the cached path in initData,
                                    // so both paths produce the same kind of list.
                                    for (ImGroupMemberDtoListBean bean : mMemberInfoList
                                    ) {
                                        if (bean.getUserId().equals(DataManager.getIMUserId())) {
                                            forDel.clear();
                                            forDel.add(bean);
                                            break;
                                        }
                                    }
                                    mMemberInfoList.removeAll(forDel);
                                    Collections.sort(mMemberInfoList, new UserComparator());
                                    mAdapter = new AtMemberAdapter(ChooseAtMemberActivity.this, mMemberInfoList);
                                    mListView.setAdapter(mAdapter);
                                }
                                if ("202".equals(response.getCode()) && "群组不存在".equals(response)) {
                                    DBUtils.deleteGroup(groupId);

                                }
                            }
                            @Override
                            public void onError(String errorMsg) {
                                super.onError(errorMsg);

                            }
                            @Override
                            public void onComplete() {
                                super.onComplete();

                            }
                        }, RxLifecycleUtil.bindUntilDestroy(ChooseAtMemberActivity.this));
    }

    /**
     * 群成员变动后重新拉取群数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGroupNameModifyEvent(RongyunGroupMemberQuitEvent event) {
        // Refetches only when the event is for this screen's group; changes to other groups are
        // ignored.
        if (groupId.equals(event.getGroupId()))
            getGroupDataByNet(groupId);
    }
}
