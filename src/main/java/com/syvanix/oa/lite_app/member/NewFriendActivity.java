/*
 * Lists new-friend entries in a multi-type list and lets the user act on them. A type 3 row opens
 * the full notification list, a type 2 row's action button updates that request's status, and a
 * type 4 row's action button opens a popup that sends a friend request. NewFriendPresenter loads
 * the data and does the remote work, then reports back through the public success and fail
 * methods, which update the adapter in place. Opening the screen also asks the presenter to clear
 * the new-item count.
 */
package com.syvanix.oa.lite_app.member;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.permission.PermissionListener;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.entity.NewFriendMultiEntity;
import com.syvanix.oa.lite_app.member.adapter.NewFriendAdapter;
import com.syvanix.oa.lite_app.member.popup.SimpleEditPopup;
import com.syvanix.oa.lite_app.member.presenter.NewFriendPresenter;
import com.syvanix.oa.view.OAToolBar;

import java.util.List;

public class NewFriendActivity extends BaseActivity<NewFriendPresenter> {
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private NewFriendAdapter adapter;
    /**
     * Kept so that addFriendSuccess can close the popup once the request has gone through.
     */
    private SimpleEditPopup simpleEditPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same contact permission request as the team screen: a denial is logged, and never-ask
        // shows a settings dialog.
        DevRing.permissionManager().requestEachCombined(this,
                new PermissionListener() {

                    @Override
                    public void onDenied(String permission) {
                        LogUtils.d("permissions onDenied");
                    }

                    @Override
                    public void onDeniedWithNeverAsk(String permission) {
                        showMissingPermissionDialog("提示", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
                    }

                    @Override
                    public void onGranted(String permission) {
                    }

                }, android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        //清除消息
        getP().clearNewCount();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_new_friend;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewFriendAdapter();
        adapter.bindToRecyclerView(rvList);

        // Only type 3 rows react to a tap. Other types, and a missing item, are ignored.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            NewFriendMultiEntity itemEnetity = adapter.getItem(position);
            if (itemEnetity == null) {
                return;
            }
            switch (itemEnetity.getItemType()) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    //查看全部(新的好友通知)
                    ActivityUtils.startActivity(NewFriendAllActivity.class);
                    break;
            }
        });

        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            NewFriendMultiEntity item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            // Only taps on the action button count: type 2 changes the request status in place,
            // and type 4 starts a friend request.
            if (view.getId() == R.id.tv_op) {
                switch (item.getItemType()) {
                    case 1:
                        break;
                    case 2:
                        //同意或拒绝（和我）
                        getP().updateStatus(item.getEntity(), position);
                        break;
                    case 3:
                        break;
                    case 4://好友添加申请
                        // The popup text can't be edited, and its hint is built from the current
                        // tenant name and user name. On confirm, the presenter gets this row's
                        // entity and position, so that the row can be removed on success.
                        simpleEditPopup = new SimpleEditPopup(this)
                                .setConfirm("发送", (content) -> {
                                    getP().addFriend(item.getEntity(), position);
                                    return null;
                                })
                                .setHint("我是" + DataManager.getTenantName() + "的" + DataManager.getName() + ",邀请您添加我的teamlink好友")
                                .setEnableEdit(false)
                                .setTitle("发送添加好友申请")
                                .build();
                        // The popup ignores outside taps and is centred; addFriendSuccess
                        // dismisses it.
                        simpleEditPopup.setOutSideDismiss(false);
                        simpleEditPopup.setPopupGravity(Gravity.CENTER);
                        simpleEditPopup.showPopupWindow();
                        break;
                }
            }
        });
        adapter.setEmptyView(R.layout.empty_home_todo);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getP().listRequests();
    }

    @Override
    protected void initEvent() {
        toolbar.setTitle("新的好友");
        toolbar.setOnLeftListener(this::finish);
    }

    /**
     * Supplies the presenter that getP() returns for loading, status updates and friend requests.
     */
    @Override
    public NewFriendPresenter newP() {
        return new NewFriendPresenter();
    }

    /**
     * Replaces the whole list with the presenter's entries; the empty layout set in initView
     * covers an empty result.
     */
    public void listRequestsSuccess(List<NewFriendMultiEntity> entities) {
        adapter.setNewData(entities);
    }

    /**
     * Marks the row's request with status "1" and redraws only that row. A missing row is skipped.
     */
    public void updateStatusSuccess(int position, String accept) {
        NewFriendMultiEntity item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        item.getEntity().setStatus("1");
        adapter.notifyItemChanged(position);
    }

    public void updateStatusFail(int position, String msg) {
        showToast(msg);
    }

    /**
     * Removes the handled row, and also the group header above it when that header would be left
     * with no rows after it. For example, with rows [header, request] and position 1, row 0 is
     * type 1 and there is no row 2. So the header is removed, position becomes 0, and the request
     * row, now at 0, is removed, leaving an empty list. The toast and popup dismissal follow.
     */
    public void addFriendSuccess(int position, String msg) {
        int i = position - 1;
        if (i >= 0) {
            NewFriendMultiEntity item = adapter.getItem(i);
            if (item != null) {
                // 对先判断item是不是标题分组
                if (item.getItemType() == 1) {
                    NewFriendMultiEntity nextItem = adapter.getItem(position + 1);
                    if (nextItem == null) {
                        // 对再判断有没有下一项
                        adapter.remove(i);
                        // Removing the header shifts every later row up by one, so position must
                        // follow it.
                        position--;
                    }
                }
            }
        }

        adapter.remove(position);
        showToast(msg);
        if (simpleEditPopup != null && simpleEditPopup.isShowing()) {
            simpleEditPopup.dismiss();
        }
    }

    public void addFriendFail(int position, String msg) {
        showToast(msg);
    }

}
