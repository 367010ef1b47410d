/*
 * Shows one member's name, mobile number and department, taken from intent extras, and lets the
 * user delete that member through MemberEditPresenter. The delete button passes those same extras
 * to the presenter's getdeletemumber. deleteMemberSucceed, when called, opens the enterprise
 * contact manager screen. The toolbar's left action goes back, and its right "save" action only
 * shows a toast.
 */
package com.syvanix.oa.relationship.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.relationship.group.presenter.MemberEditPresenter;
import com.syvanix.oa.relationship.widget.MemberInfoEditText;
import com.syvanix.oa.view.OAToolBar;

public class MemberEditActivity extends BaseActivity<MemberEditPresenter> {
    @BindView(R.id.toolbar)
    OAToolBar oaToolBar;
    @BindView(R.id.name)
    MemberInfoEditText mname;
    @BindView(R.id.mobile)
    MemberInfoEditText mmobile;
    @BindView(R.id.deptname)
    TextView mdeptname;
    @BindView(R.id.btndelete)
    AppCompatButton btndelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_member_edit;
    }

    @Override
    public boolean isUseButterknife() {
        // Reports that this screen uses view binding by annotation for the base class.
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        oaToolBar.setTitle("编辑成员")
                .setOnLeftListener(new OAToolBar.OnLeftListener() {
                    @Override
                    public void onLeftClick() {
                        onBackPressed();
                    }
                }).setRightTxt("保存", getResources().getColor(R.color.home_check))
                .setOnRightListener(new OAToolBar.OnRightListener() {
                    @Override
                    public void onRightClik() {
                        ToastUtils.showShort("保存");
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Each extra is null if the caller did not send it.
        Intent intent=getIntent();
        String name=intent.getStringExtra("name");
        String deptName=intent.getStringExtra("deptName");
        String mobile=intent.getStringExtra("mobile");
        String userId=intent.getStringExtra("userId");
        mname.setText(name);
        mmobile.setText(mobile);
        mdeptname.setText(deptName);
        // The listener captures the values read from the intent, so a delete sends the values that
        // were passed in, not any edits later typed into the name or mobile fields.
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getP().getdeletemumber(name,userId,deptName,mobile);
            }
        });
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.rl_sex_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public MemberEditPresenter newP() {
        return new MemberEditPresenter();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * 跳转到企业通讯录管理页面
     *
     */
    public void deleteMemberSucceed(){
        // Starts the contact manager screen without finishing this one, so the edit screen stays
        // on the back stack beneath it.
        startActivity(new Intent(this, EnterpriseContactManagerActivity.class));
    }
}
