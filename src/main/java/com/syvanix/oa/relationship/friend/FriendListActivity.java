/*
 * Screen listing the user's friends whose toolbar right button opens a menu of ways to add a
 * friend. The menu dialog is created once and reused; each open first dismisses any copy still
 * showing, then shows it again.
 */
package com.syvanix.oa.relationship.friend;

import android.os.Bundle;

import butterknife.BindView;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.relationship.dialog.FriendAddMenuDialog;
import com.syvanix.oa.relationship.friend.presenter.FriendListPresenter;
import com.syvanix.oa.view.OAToolBar;

public class FriendListActivity extends BaseActivity<FriendListPresenter> {

    @BindView(R.id.toolbar)
    OAToolBar oaToolBar;

    private FriendAddMenuDialog friendAddMenuDialog;

    /**
     * oaToolBar is assigned only by FriendListActivity_ViewBinding, so initView depends on this
     * binding being in use.
     */
    @Override
    public boolean isUseButterknife() {
        return true;
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_friend_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        oaToolBar.setTitle("我的好友").setRightImg(R.mipmap.add_shift).setOnRightListener(new OAToolBar.OnRightListener() {
            @Override
            public void onRightClik() {
                //弹出添加好友方式弹框
                showFriendAddWayDialog();
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public FriendListPresenter newP() {
        return new FriendListPresenter();
    }

    /**
     * Created lazily on first use; later calls reuse the same instance and its listeners.
     */
    private void showFriendAddWayDialog() {
        if (null != friendAddMenuDialog && friendAddMenuDialog.isShowing()) {
            friendAddMenuDialog.dismiss();
        }
        if (null == friendAddMenuDialog) {
            friendAddMenuDialog = new FriendAddMenuDialog(this);
            // Both registered choices only close the menu and start nothing else.
            friendAddMenuDialog.setUserAddListener(v -> {
                if (null != friendAddMenuDialog && friendAddMenuDialog.isShowing()) {
                    friendAddMenuDialog.dismiss();
                }
            });
            friendAddMenuDialog.setContactAddListener(v -> {
                if (null != friendAddMenuDialog && friendAddMenuDialog.isShowing()) {
                    friendAddMenuDialog.dismiss();
                }
            });
        }
        friendAddMenuDialog.show();
    }
}
