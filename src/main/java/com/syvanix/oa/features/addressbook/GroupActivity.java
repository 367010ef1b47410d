/*
 * Shows the user's group list in a ListView, with a title for either an organization or a group
 * list depending on the "wen" extra. initData registers for bus events, reads the user name, app
 * key and avatar extras, and asks the presenter for groups. The presenter answers through
 * loadData, which builds the adapter. An event with action id 1 records the adapter's last clicked
 * row and reloads, so that loadData can scroll back to that row.
 */
package com.syvanix.oa.features.addressbook;

import android.os.Bundle;
import android.widget.ListView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.JMessageEvent;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.features.addressbook.adapter.GroupListAdapter;
import com.syvanix.oa.features.addressbook.presenter.GroupPresenter;
import com.syvanix.oa.view.OAToolBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupActivity extends BaseActivity<GroupPresenter> {
    private ListView mGroupList;

    private List<RongyunIMGroupResponse> mGroupInfoList;

    // 判断是否从分享过来选择群列表的
    private boolean isFromForward = false;

    /**
     * Set in loadData when the intent flags equal exactly 2, and passed to the adapter together
     * with the forward flag.
     */
    private boolean isBusinessCard = false;

    private String mUserName;
    private String mAppKey;
    private String mAvatarPath;

    /**
     * -1 means there is no position to restore; otherwise it is the row to scroll to after the
     * next load.
     */
    private int clickPosition = -1;

    private GroupListAdapter mGroupListAdapter;
    private OAToolBar toolbar;

    @Override
    public GroupPresenter newP() {
        return new GroupPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_group;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Adds a top margin equal to the status bar height so the toolbar sits below the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        mGroupList = findViewById(R.id.group_list);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The isRegistered check keeps a repeated initData from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only the value 1 selects the organization title; a missing extra defaults to 0 and gets
        // the group title.
        int wenzu = getIntent().getIntExtra("wen", 0);
        if (wenzu == 1) {
            toolbar.setTitle("我的组织").setOnLeftListener(this::onBackPressed);
        } else {
            if (wenzu != 1) {
                toolbar.setTitle("我的群组").setOnLeftListener(this::onBackPressed);
            }
        }

        mUserName = getIntent().getStringExtra("userName");
        mAppKey = getIntent().getStringExtra("appKey");
        mAvatarPath = getIntent().getStringExtra("avatar");
        getP().getGroupList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(JMessageEvent<String> jMessageEvent) {
        // Other action ids are ignored.
        if (jMessageEvent.actionId == 1) {
            if (mGroupListAdapter != null) {
                clickPosition = mGroupListAdapter.getClickPostition();
            }
            //刷新群组列表，加载后跳转到之前的点击位置
            getP().getGroupList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void loadData(List<RongyunIMGroupResponse> groupInfoList) {
        mGroupInfoList = groupInfoList;
        // On an empty list no adapter is built, so whatever the ListView showed before stays on
        // screen.
        if (mGroupInfoList.isEmpty()) {
            return;
        }
        // Flags are compared for exact equality, so an intent that also has other flag bits set
        // matches neither case.
        if (getIntent().getFlags() == 1) {
            isFromForward = true;
        }
        if (getIntent().getFlags() == 2) {
            isBusinessCard = true;
        }
        mGroupListAdapter = new GroupListAdapter(this, mGroupInfoList, isFromForward, ScreenUtils.getScreenWidth(), isBusinessCard, mUserName, mAppKey, mAvatarPath);
        mGroupList.setAdapter(mGroupListAdapter);
        if (clickPosition > -1) {
            // Steps back one row when the list has shrunk. For example, if row 4 was clicked in a
            // list of five and the list now has four, the position becomes 3, the new last row.
            if (clickPosition >= mGroupInfoList.size()) {
                clickPosition = clickPosition - 1;
            }
            mGroupList.setSelection(clickPosition);
        }
    }
}
