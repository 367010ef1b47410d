/*
 * Shows the add-member screen, in which only the toolbar is wired. Its left "cancel" action goes
 * back, and its right "save" action shows a short "save" toast. initData and initEvent are empty,
 * so the screen loads nothing and registers no other listeners.
 */
package com.syvanix.oa.relationship.group.activity;

import android.os.Bundle;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.relationship.group.presenter.MemberAddPrestner;
import com.syvanix.oa.view.OAToolBar;

public class MemberAddActivity extends BaseActivity<MemberAddPrestner> {
    @BindView(R.id.toolbar)
    OAToolBar oaToolBar;

    @Override
    protected int contentLayout() {
        return R.layout.activity_member_add;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Each toolbar setter returns the toolbar, so the title, both texts with their colors and
        // both listeners are set in one chain.
        oaToolBar.setTitle("添加成员")
                .setOnLeftListener(new OAToolBar.OnLeftListener() {
                    @Override
                    public void onLeftClick() {
                        // Hands off to the activity's normal back handling, which finishes the
                        // screen unless it is overridden.
                        onBackPressed();
                    }
                })
                .setLeftTxt("取消",getResources().getColor(R.color.gray_666))
                .setRightTxt("保存",getResources().getColor(R.color.home_check))
                .setOnRightListener(new OAToolBar.OnRightListener() {
                    @Override
                    public void onRightClik() {
                        ToastUtils.showShort("保存");
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public MemberAddPrestner newP() {
        return null;
    }
}
