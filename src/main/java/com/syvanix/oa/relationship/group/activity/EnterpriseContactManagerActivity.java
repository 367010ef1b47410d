/*
 * Displays the enterprise contact management screen and offers two add actions: a centred input
 * dialog from tvAddZi and a menu of ways to add members from the add-member text. initData sends
 * the stored login token to the presenter's member request, and showenterview turns an
 * EnterpriseManageBean into an EnterpriseAdapter on the member list. onCreate must give that list
 * a vertical LinearLayoutManager first, because a RecyclerView lays out no items without a layout
 * manager.
 */
package com.syvanix.oa.relationship.group.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.EnterpriseManageBean;
import com.syvanix.oa.relationship.dialog.EnterpriseMemberAddMenuDialog;
import com.syvanix.oa.relationship.friend.activity.AddFriendByContactActivity;
import com.syvanix.oa.relationship.group.adapter.EnterpriseAdapter;
import com.syvanix.oa.relationship.group.presenter.EnterPriseContactManagerPresenter;
import com.syvanix.oa.view.OAToolBar;

import java.util.List;

/**
 * 企业通讯录管理
 */
public class EnterpriseContactManagerActivity extends BaseActivity<EnterPriseContactManagerPresenter> {


    @BindView(R.id.toolbar)
    OAToolBar oaToolBar;
    @BindView(R.id.recyclerView_enterprise_member)
    RecyclerView recyclerViewEnterpriseMember;
    @BindView(R.id.tv_enterprise_dept_count)
    TextView tvEnterpriseDeptCount;
    @BindView(R.id.recyclerView_enterprise_dept)
    RecyclerView recyclerViewEnterpriseDept;
    @BindView(R.id.tv_add_enterprise_member)
    TextView tvAddEnterpriseMember;
    @BindView(R.id.tv_add_zi)
    TextView tvAddZi;
    /**
     * Holds the dialog built by the latest show() call; both of its button handlers dismiss the
     * dialog through this field.
     */
    private Dialog dialog;

    /**
     * Created on first use and then reused, so its four option listeners are attached only once.
     */
    private EnterpriseMemberAddMenuDialog enterPriseMemberAddMenuDialog;
    /**
     * Replaced by a new adapter on every showenterview call.
     */
    private EnterpriseAdapter enterpriseAdapter;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The right-hand close icon goes through onBackPressed, so closing and the system back key
        // behave the same way.
        oaToolBar.setLeftTxt("示例企业", getResources().getColor(R.color.app_black_1))
                .setRightImg(R.mipmap.ic_close_black)
                .setOnRightListener(new OAToolBar.OnRightListener() {
                    @Override
                    public void onRightClik() {
                        onBackPressed();
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The token stored by DataManager is sent with the fixed value 37 as the request
        // arguments.
        String token = DataManager.getToken();
        getP().getteammumber(37,token);


    }

    @Override
    protected void initEvent() {
        // Looks up the same id that tvAddEnterpriseMember is bound to, so both refer to one view.
        findViewById(R.id.tv_add_enterprise_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });
        tvAddZi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show();

            }
        });
    }

    /**
     * Builds a new Dialog from addzi_dialog on every call and shows it centred; confirm and cancel
     * each show a toast and then dismiss it.
     */
    public void show() {
        dialog = new Dialog(EnterpriseContactManagerActivity.this, R.style.Theme_Design_BottomSheetDialog);
        View view = LayoutInflater.from(EnterpriseContactManagerActivity.this).inflate(R.layout.addzi_dialog,null);
        EditText edittem = view.findViewById(R.id.edit_team);
        Button btnque = view.findViewById(R.id.qued);
        Button btncencel = view.findViewById(R.id.btncentel);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Applied after setContentView so that getWindow returns the dialog's window; a
        // WRAP_CONTENT width sizes the window to the inflated layout rather than to the theme's
        // width.
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialog.show();

        // A tap on the input field asks for focus on that field.
        edittem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.requestFocus();
            }
        });
        btnque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(EnterpriseContactManagerActivity.this,"点击了确定",Toast.LENGTH_SHORT).show();

                dialog.dismiss();

            }
        });
        btncencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(EnterpriseContactManagerActivity.this,"点击了取消",Toast.LENGTH_SHORT).show();

                dialog.dismiss();
            }
        });

    }

    /**
     * Layout inflated for this screen, and the source of every id the binding class looks up.
     */
    @Override
    protected int contentLayout() {
        return R.layout.activity_enterprise_contact_manager;
    }

    /**
     * Tells BaseActivity that this screen uses ButterKnife view binding.
     */
    @Override
    public boolean isUseButterknife() {
        return true;
    }


    /**
     * Supplies the presenter that getP() returns, which initData uses for the member request.
     */
    @Override
    public EnterPriseContactManagerPresenter newP() {
        return new EnterPriseContactManagerPresenter();
    }


    /**
     * Only defers to the default back behaviour; the toolbar close icon also ends up here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * If the menu is already showing it is dismissed and then shown again; otherwise it is built
     * on the first call and shown. Each option shows a toast and dismisses the menu; three of them
     * also open a screen.
     */
    private void showAddDialog() {
        if (enterPriseMemberAddMenuDialog != null && enterPriseMemberAddMenuDialog.isShowing()) {
            enterPriseMemberAddMenuDialog.dismiss();
        }
        if (enterPriseMemberAddMenuDialog == null) {
            enterPriseMemberAddMenuDialog = new EnterpriseMemberAddMenuDialog(this);
            //手动输入
            enterPriseMemberAddMenuDialog.setUserAddListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort("手动输入");
                    // Opens MemberAddActivity with an Intent that carries no extras.
                    startActivity(new Intent(EnterpriseContactManagerActivity.this, MemberAddActivity.class));
                    enterPriseMemberAddMenuDialog.dismiss();

                }
            });
            //通讯录添加
            enterPriseMemberAddMenuDialog.setContactAddListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort("通讯录添加");
                    // Opens AddFriendByContactActivity with an Intent that carries no extras.
                    startActivity(new Intent(EnterpriseContactManagerActivity.this, AddFriendByContactActivity.class));
                    enterPriseMemberAddMenuDialog.dismiss();
                }
            });
            //二维码邀请
            enterPriseMemberAddMenuDialog.setQrcodeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort("二维码邀请");
                    // Opens GroupQrCodeActivity with an Intent that carries no extras.
                    startActivity(new Intent(EnterpriseContactManagerActivity.this, GroupQrCodeActivity.class));
                    enterPriseMemberAddMenuDialog.dismiss();
                }
            });
            //微信邀请
            enterPriseMemberAddMenuDialog.setWechatListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other options, this one starts no activity; it only shows a toast
                    // and dismisses the menu.
                    ToastUtils.showShort("微信分享");
                    enterPriseMemberAddMenuDialog.dismiss();
                }
            });

        }
        enterPriseMemberAddMenuDialog.show();
    }




/**
 * Binds the annotated fields after super.onCreate, then sets the vertical layout manager that the
 * adapter attached in showenterview relies on.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        //设置布局管理者  纵向

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        //设置布局管理器
        recyclerViewEnterpriseMember.setLayoutManager(layoutManager);

    }

    /**
     * Wraps the bean's data list in a new adapter and attaches it, replacing any earlier adapter.
     * A null bean throws when getData is called on it.
     */
    public void showenterview(EnterpriseManageBean enterpriseManageBean) {


        List<EnterpriseManageBean.DataBean> data = enterpriseManageBean.getData();

        enterpriseAdapter = new EnterpriseAdapter(data,EnterpriseContactManagerActivity.this);

        recyclerViewEnterpriseMember.setAdapter(enterpriseAdapter);



    }
}
