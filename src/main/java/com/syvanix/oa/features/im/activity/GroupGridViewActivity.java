/*
 * Shows the members of one group in a grid and lets the user open a member's profile, add members
 * from the address book, or enter a delete mode. Local database rows for the group and its members
 * fill the grid first, then getGroupDataByNet fetches the server copy, saves it and redraws the
 * grid. mMemberInfoList, mCurrentNum, mIsCreator and rongyunIMGroupResponse are shared by loading,
 * clicking and adding, so each refresh updates them together before calling the adapter. Adding
 * runs from the address book result, through a duplicate filter and a Handler message, to
 * addMembers, which posts the request and appends the new members on success.
 */
package com.syvanix.oa.features.im.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.util.DensityUtil;
import com.ljy.devring.util.RxLifecycleUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.request.RongyunGroupMemberAddRequest;
import com.syvanix.oa.bean.response.RongyunGroupInfoResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.im.adapter.GroupGridViewAdapter;
import com.syvanix.oa.features.im.utils.DialogCreator;
import com.syvanix.oa.features.rongyunim.event.RongyunGroupDismissEvent;
import com.syvanix.oa.features.rongyunim.event.RongyunGroupMemberQuitEvent;
import com.syvanix.oa.greendao.ImGroupMemberDtoListBeanDao;
import com.syvanix.oa.greendao.RongyunIMGroupResponseDao;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.OAToolBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示群成员头像的GridViewActivity界面.
 *
 */
public class GroupGridViewActivity extends BaseActivity {

    private GridView mGroup_gridView;
    private LinearLayout mSearch_title;
    private GroupGridViewAdapter mGridViewAdapter;
    private boolean mIsCreator = false;
    private String mGroupId = "";
    /**
     * Current members in grid order. Loads replace the list object, a server refresh clears and
     * refills it, and a successful add appends to it.
     */
    private List<ImGroupMemberDtoListBean> mMemberInfoList = new ArrayList<ImGroupMemberDtoListBean>();
    /**
     * Request code for the address book picker; results with it carry parallel arrays of ids,
     * names and portrait urls.
     */
    private static final int ADD_FRIEND_REQUEST_CODE = 3;
    /**
     * Group record from the local database or the last server response. addMembers returns early
     * while it is null, because the group type and name come from it.
     */
    private RongyunIMGroupResponse rongyunIMGroupResponse;
    private Dialog mLoadingDialog = null;
    /**
     * Member count, which also splits grid positions: below it is a member, at it is the add tile,
     * and one past it is the delete tile.
     */
    private int mCurrentNum;
    @BindView(R.id.toolbar)
    OAToolBar toolbar;

    /**
     * Built together with the activity, so its messages are handled on the thread that created the
     * activity.
     */
    private final MyHandler myHandler = new MyHandler(this);
    private static final int ADD_MEMBERS_TO_GRIDVIEW = 2048;

    @Override
    protected int contentLayout() {
        return R.layout.group_gridview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setOnLeftListener(this::onBackPressed);
        toolbar.setTitle("群成员");
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
        mGroup_gridView = findViewById(R.id.group_gridView);
        mSearch_title = findViewById(R.id.search_title);
        // The adapter starts with the empty list and a false creator flag. initData must run after
        // this line, because it calls the adapter.
        mGridViewAdapter = new GroupGridViewAdapter(this, mMemberInfoList, mIsCreator, DensityUtil.dp2px(this, 50));
        mGroup_gridView.setAdapter(mGridViewAdapter);
        mGroup_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Example with 5 members: positions 0 to 4 open a profile, 5 opens the contact
                // picker, and 6 opens delete mode, the last only for the creator when more than
                // one member is present.
                if (position < mCurrentNum) {          // 查看成员信息
                    ImGroupMemberDtoListBean imGroupMemberDtoListBean = mMemberInfoList.get(position);
                    intent.setClass(GroupGridViewActivity.this, UserInfoActivity.class);
                    if (imGroupMemberDtoListBean != null) {
                        String hissUid = imGroupMemberDtoListBean.getUserId();
                        if (!TextUtils.isEmpty(hissUid)) {
                            boolean isFriend = false;
                            // Every stored staff row is loaded and scanned. A match passes the
                            // whole staff record; otherwise only the id is sent below.
                            List<StaffBean> staffBeans = DaoHelper.getSession().getStaffBeanDao().queryBuilder().list();
                            for (StaffBean staffBean : staffBeans) {
                                if (hissUid.equals(staffBean.getUserId())) {
                                    isFriend = true;
                                    intent.putExtra("info", staffBean);
                                    startActivity(intent);
                                    break;
                                }
                            }
                            if (!isFriend) {
                                intent.putExtra("id", hissUid);
                                startActivity(intent);
                            }
                        }
                    }
                } else if (position == mCurrentNum) {    // 添加成员
                    showContacts();
                } else if (position == mCurrentNum + 1 && mIsCreator && mCurrentNum > 1) {
                    intent.putExtra("deleteMode", true);
                    intent.putExtra("groupId", mGroupId);
                    intent.setClass(GroupGridViewActivity.this, MembersInChatActivity.class);
                    startActivityForResult(intent, 21);
                }

            }
        });
        mSearch_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initData();
    }

    /**
     * Reads the group id from the intent, then the local group row and its member rows. A server
     * fetch follows in both branches, so the grid is refreshed from the network even when nothing
     * is stored locally.
     */
    private void initData() {
        mGroupId = getIntent().getStringExtra("groupId");
        try {
            // greenDAO's unique() throws when more than one row matches. The error is only logged,
            // and the field keeps its earlier value.
            rongyunIMGroupResponse = DaoHelper.getSession().getRongyunIMGroupResponseDao().queryBuilder()
                    .where(RongyunIMGroupResponseDao.Properties.GroupId.eq(mGroupId)).unique();
        } catch (Exception e) {
            LogUtils.d("Exception", e.toString());
        }
        mMemberInfoList = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(mGroupId)).list();
        if (rongyunIMGroupResponse != null && mMemberInfoList != null && !mMemberInfoList.isEmpty()) {
            // When the owner id matches the signed-in IM user id, creator mode is turned on, which
            // unlocks the delete tile.
            if (rongyunIMGroupResponse.getGroupOwner().equals(DataManager.getIMUserId()))
                mIsCreator = true;
            mCurrentNum = mMemberInfoList.size();
            mGridViewAdapter.setGroupType(rongyunIMGroupResponse.getGroupType());
            mGridViewAdapter.refreshMemberList(mMemberInfoList, mIsCreator);
            getGroupDataByNet();
        } else {
            getGroupDataByNet();
        }
    }

    /**
     * Works like initData but keeps an existing group id, and it skips the server fetch when the
     * local group row or the member rows are missing. Used when a member leaves.
     */
    private void reInitData() {
        if (TextUtils.isEmpty(mGroupId)) {
            mGroupId = getIntent().getStringExtra("groupId");
        }
        try {
            rongyunIMGroupResponse = DaoHelper.getSession().getRongyunIMGroupResponseDao().queryBuilder()
                    .where(RongyunIMGroupResponseDao.Properties.GroupId.eq(mGroupId)).unique();
        } catch (Exception e) {
            LogUtils.d("Exception", e.toString());
        }
        mMemberInfoList = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(mGroupId)).list();
        if (rongyunIMGroupResponse != null && mMemberInfoList != null && !mMemberInfoList.isEmpty()) {
            if (rongyunIMGroupResponse.getGroupOwner().equals(DataManager.getIMUserId()))
                mIsCreator = true;
            mCurrentNum = mMemberInfoList.size();
            mGridViewAdapter.setGroupType(rongyunIMGroupResponse.getGroupType());
            mGridViewAdapter.refreshMemberList(mMemberInfoList, mIsCreator);
            getGroupDataByNet();
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    /**
     * Builds an add request from the picked staff and sends it according to group type. Ids that
     * are empty or already in the grid are dropped. The three parallel lists share an index for
     * each person, so index i ties an id to its name and portrait.
     */
    private void addMembers(ArrayList<StaffBean> addBeanList) {
        List<String> targetIds = new ArrayList<>();
        List<String> userName = new ArrayList<>();
        List<String> headUrl = new ArrayList<>();
        for (StaffBean staffBean : addBeanList) {
            if (!TextUtils.isEmpty(staffBean.getUserId())) {
                Log.d("addMembers", staffBean.getName() + "");
                targetIds.add(staffBean.getUserId());
                userName.add(staffBean.getName());
                // A missing portrait is stored as the text "no url", so the three lists stay the
                // same length.
                headUrl.add(staffBean.getPortraitUrl() == null ? "no url" : staffBean.getPortraitUrl());
            }
        }
        if (rongyunIMGroupResponse == null)
            return;
        String mGroupType = rongyunIMGroupResponse.getGroupType();
        List<RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean> imGroupMemberDtoListBeans = new ArrayList<>();
        // Maps each requested id to its portrait url. The request beans carry only id, name and
        // group id, so the success callback needs this map to give new grid entries a picture.
        HashMap<String, String> idToUerlhashMap = new HashMap<>();
        for (int i = 0; i < targetIds.size(); i++) {
            String targetId = targetIds.get(i);
            if (checkIfNotContainUser(targetId)) {
                RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean groupMemberDtoListBean = new RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean();
                groupMemberDtoListBean.setUserId(targetId);
                idToUerlhashMap.put(targetId, headUrl.get(i));
                groupMemberDtoListBean.setUserName(userName.get(i));
                // Only type "1" sets the group id on each member bean. Type "0" sends it once, on
                // the wrapping request, instead.
                if ("1".equals(mGroupType)) {
                    groupMemberDtoListBean.setGroupId(rongyunIMGroupResponse.getGroupId());
                }
                imGroupMemberDtoListBeans.add(groupMemberDtoListBean);
            }
        }

        // The loading dialog is shown before branching. Each branch dismisses it on error or
        // result, and an unknown type dismisses it at once.
        mLoadingDialog = DialogCreator.createLoadingDialog(this, this.getString(R.string.adding_hint));
        mLoadingDialog.show();
        if ("0".equals(mGroupType)) {
            RongyunGroupMemberAddRequest request = new RongyunGroupMemberAddRequest();
            request.setGroupId(mGroupId);
            request.setGroupName(rongyunIMGroupResponse.getGroupName());
            request.setImGroupMemberDtoList(imGroupMemberDtoListBeans);
            DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).addGroupMembers(request),
                    new AuthObserver<BaseResponse>() {
                        @Override
                        public void onError(String errorMsg) {
                            super.onError(errorMsg);
                            mLoadingDialog.dismiss();
                            ToastUtils.showShort("添加异常，请重试");
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }

                        @Override
                        public void onResult(BaseResponse baseResponse) {
                            super.onResult(baseResponse);
                            mLoadingDialog.dismiss();
                            // On code "200" the members are appended locally, with no fresh fetch.
                            // mCurrentNum then grows, so the add and delete tiles shift one step
                            // for each new member.
                            if ("200".equals(baseResponse.getCode())) {
                                for (RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean bean : imGroupMemberDtoListBeans) {
                                    ImGroupMemberDtoListBean imGroupMemberDtoListBean = new ImGroupMemberDtoListBean();
                                    imGroupMemberDtoListBean.setUserId(bean.getUserId());
                                    imGroupMemberDtoListBean.setUserName(bean.getUserName());
                                    LogUtils.d("idToUerlhashMap", idToUerlhashMap.get(bean.getUserId()));
                                    imGroupMemberDtoListBean.setUserPortrait(idToUerlhashMap.get(bean.getUserId()));
                                    mMemberInfoList.add(imGroupMemberDtoListBean);
                                }
                                mCurrentNum = mMemberInfoList.size();
                                mGridViewAdapter.refreshMemberList(mMemberInfoList, mIsCreator);
                            } else {
                                ToastUtils.showShort(baseResponse.getMessage());
                            }
                        }
                    }, RxLifecycleUtil.bindUntilDestroy(this));
        }
        else if ("1".equals(mGroupType)) {
            DevRing.httpManager().commonRequest(DevRing.httpManager().getService(Lite_API.class).addCropsMemberList(imGroupMemberDtoListBeans),
                    new AuthObserver<BaseResponse>() {
                        @Override
                        public void onError(String errorMsg) {
                            super.onError(errorMsg);
                            mLoadingDialog.dismiss();
                            ToastUtils.showShort("添加异常，请重试");
                        }
                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                        @Override
                        public void onResult(BaseResponse baseResponse) {
                            super.onResult(baseResponse);
                            mLoadingDialog.dismiss();
                            if ("200".equals(baseResponse.getCode())) {
                                for (RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean bean : imGroupMemberDtoListBeans) {
                                    ImGroupMemberDtoListBean imGroupMemberDtoListBean = new ImGroupMemberDtoListBean();
                                    imGroupMemberDtoListBean.setUserId(bean.getUserId());
                                    imGroupMemberDtoListBean.setUserName(bean.getUserName());
                                    imGroupMemberDtoListBean.setUserPortrait(idToUerlhashMap.get(bean.getUserId()));
                                    mMemberInfoList.add(imGroupMemberDtoListBean);
                                }
                                mCurrentNum = mMemberInfoList.size();
                                mGridViewAdapter.refreshMemberList(mMemberInfoList, mIsCreator);
                            } else {
                                ToastUtils.showShort(baseResponse.getMessage());
                            }
                        }
                    }, RxLifecycleUtil.bindUntilDestroy(this));
        } else {
            // Neither known type matched, so nothing is sent and only the dialog is closed.
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Opens the address book in member-adding mode and passes the ids of everyone now in the
     * adapter, so the picker can mark them. The list is filled after putStringArrayListExtra; the
     * intent holds that same list object until startActivityForResult sends it, so the ids are
     * included.
     */
    public void showContacts() {
        Intent intent = new Intent();
        intent.putExtra("type", 2);
        ArrayList<String> list = new ArrayList<>();
        intent.putExtra("addMember", true);
        intent.putStringArrayListExtra("extra_select", list);
        List<ImGroupMemberDtoListBean> groupList = mGridViewAdapter.getmMemberList();
        for (ImGroupMemberDtoListBean bean : groupList) {
            String targetId = bean.getUserId();
            if (StringUtils.isEmpty(targetId)) {
                continue;
            }
            list.add(targetId);
        }
        intent.setClass(this, AddressBookActivity.class);
        startActivityForResult(intent, ADD_FRIEND_REQUEST_CODE);
    }

    /**
     * Handles the two pickers. The address book result becomes StaffBean objects for adding, and a
     * return from delete mode reloads from the database and the server. A null data intent is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == ADD_FRIEND_REQUEST_CODE) {
                List<String> targetIds = Arrays.asList(data.getStringArrayExtra("thirdIdArr"));
                List<String> userName = Arrays.asList(data.getStringArrayExtra("nameArr"));
                List<String> headUrl = Arrays.asList(data.getStringArrayExtra("headUrlArr"));
                ArrayList<StaffBean> staffBeans = new ArrayList<>();
                // The three arrays are read by the same index, so the name and portrait arrays
                // must be at least as long as the id array.
                if (null != targetIds && null != userName) {
                    for (int i = 0; i < targetIds.size(); i++) {
                        StaffBean staffBean = new StaffBean();
                        staffBean.setUserId(targetIds.get(i));
                        staffBean.setName(userName.get(i));
                        staffBean.setPortraitUrl(headUrl.get(i));
                        staffBeans.add(staffBean);
                    }
                    ArrayList<StaffBean> addBeanList = new ArrayList<StaffBean>(staffBeans);
                    if (addBeanList.size() != 0) {
                        addMembersToGroup(addBeanList);
                    }
                }

            } else if (requestCode == 21) {
                refreshMemberList();
            }
        }
    }

    // 添加前，去重复工作
    public void addMembersToGroup(ArrayList<StaffBean> addBeanList) {
        // First duplicate filter: picks already in mMemberInfoList are dropped. If nothing is
        // left, the user sees a toast and no request is made.
        ArrayList<StaffBean> addList = new ArrayList<>();
        for (StaffBean addBean : addBeanList) {
            if (checkIfNotContainUser(addBean.getUserId())) {
                addList.add(addBean);
            }
        }
        if (addList.size() > 0) {
            // The filtered list goes through the handler, so addMembers runs on a later turn of
            // the message loop. There it filters once more, against the list as it is at that
            // time.
            Message msg = myHandler.obtainMessage();
            msg.what = ADD_MEMBERS_TO_GRIDVIEW;
            msg.obj = addList;
            msg.sendToTarget();
        } else {
            ToastUtils.showShort("组员已存在");
        }
    }

    /**
     * Returns false as soon as a stored member has the same id; a null list counts as containing
     * nobody. Each stored member must have a non-null id, because equals is called on it.
     */
    private boolean checkIfNotContainUser(String userId) {
        if (mMemberInfoList != null) {
            for (ImGroupMemberDtoListBean oldbean : mMemberInfoList) {
                if (oldbean.getUserId().equals(userId))
                    return false;
            }
        }
        return true;
    }

    /**
     * Public entry point that reruns the full initData load, including the server fetch.
     */
    public void refreshMemberList() {
        initData();
    }

    /**
     * Fetches the group and its members from the server and makes them the source of truth. Each
     * member is saved to the database and placed in the cleared grid list.
     */
    private void getGroupDataByNet() {
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).getRongyunIMGroupInfo(mGroupId),
                new AuthObserver<BaseResponse<RongyunGroupInfoResponse>>() {
                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onResult(BaseResponse<RongyunGroupInfoResponse> baseResponse) {
                        super.onResult(baseResponse);
                        if ("200".equals(baseResponse.getCode())) {
                            // A null body or a null portrait leaves the grid and the database
                            // untouched.
                            if (baseResponse.getData() == null || baseResponse.getData().getGroupPortrait() == null)
                                return;
                            mMemberInfoList.clear();
                            for (RongyunGroupInfoResponse.ImGroupMemberDtoListBean bean : baseResponse.getData().getImGroupMemberDtoList()) {
                                ImGroupMemberDtoListBean info = new ImGroupMemberDtoListBean();
                                info.setGroupId(bean.getGroupId());
                                info.setUserId(bean.getUserId());
                                info.setUserName(bean.getUserName());
                                info.setUserPortrait(bean.getUserPortrait());
                                DBUtils.saveGroupMember(info);
                                mMemberInfoList.add(info);
                            }
                            // The server copy replaces the value the field held from load time.
                            rongyunIMGroupResponse = new RongyunIMGroupResponse();
                            rongyunIMGroupResponse.setGroupId(baseResponse.getData().getGroupId());
                            rongyunIMGroupResponse.setGroupMark(baseResponse.getData().getGroupMark());
                            rongyunIMGroupResponse.setGroupName(baseResponse.getData().getGroupName());
                            rongyunIMGroupResponse.setGroupOwner(baseResponse.getData().getGroupOwner());
                            rongyunIMGroupResponse.setCreateTime(baseResponse.getData().getCreateTime());
                            rongyunIMGroupResponse.setUpdateTime(baseResponse.getData().getUpdateTime());
                            rongyunIMGroupResponse.setGroupPortrait(baseResponse.getData().getGroupPortrait());
                            rongyunIMGroupResponse.setGroupType(baseResponse.getData().getGroupType());
                            DBUtils.saveGroup(rongyunIMGroupResponse);
                            // Creator mode is recomputed from the server's owner id before the
                            // adapter redraws.
                            if (rongyunIMGroupResponse.getGroupOwner().equals(DataManager.getIMUserId())) {
                                mIsCreator = true;
                            }
                            mCurrentNum = mMemberInfoList.size();
                            mGridViewAdapter.setGroupType(rongyunIMGroupResponse.getGroupType());
                            mGridViewAdapter.refreshMemberList(mMemberInfoList, mIsCreator);
                        }
                        // This code and the message "群组不存在" (group does not exist) lead to removal
                        // of the local group record. The grid itself is not cleared.
                        if ("202".equals(baseResponse.getCode()) && "群组不存在".equals(baseResponse.getMessage())) {
                            DBUtils.deleteGroup(mGroupId);
                        }
                    }
                }, RxLifecycleUtil.bindUntilDestroy(this));
    }

    /**
     * 群成员被移除
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGroupNameModifyEvent(RongyunGroupMemberQuitEvent event) {
        // Events for other groups are ignored. A matching event reloads from the database and,
        // when local data exists, from the server.
        if (mGroupId.equals(event.getGroupId())) {
            reInitData();
        }
    }

    /**
     * 群解散
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGroupDismissEvent(RongyunGroupDismissEvent event) {
        if (mGroupId.equals(event.getGroupId())) {
            // Only the task's top activity is checked, so the toast appears only while this screen
            // is in front. The activity stays open either way.
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;
            String className = componentName.getClassName();
            if (className.equals("com.syvanix.oa.features.im.activity.GroupGridViewActivity"))
                ToastUtils.showShort("该群已解散");
        }
    }


    /**
     * Holds the activity weakly and drops messages once it is gone, so a pending add does nothing
     * after the activity has been freed.
     */
    private class MyHandler extends Handler {
        private final WeakReference<GroupGridViewActivity> mActivity;

        public MyHandler(GroupGridViewActivity activity) {
            mActivity = new WeakReference<GroupGridViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final GroupGridViewActivity theActivity = mActivity.get();

            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                case ADD_MEMBERS_TO_GRIDVIEW:
                    Log.d("GroupGridViewActivity", "Adding Group Members");
                    // msg.obj is the ArrayList<StaffBean> built in addMembersToGroup.
                    ArrayList<StaffBean> addList = (ArrayList<StaffBean>) msg.obj;
                    theActivity.addMembers(addList);
                    break;

            }
        }
    }
}
