/*
 * Form screen for adding a friend. Pressing the Save toolbar action reads and trims nine text
 * fields, requires a mobile number and then a name, and only then sends the fields to the
 * presenter's getpilfriend. getmanuallySucces opens MyFriendActivity and closes this screen. The
 * String fields are shared between initData and the save handler; the save handler overwrites them
 * with the current input each time it runs.
 */
package com.syvanix.oa.relationship.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.lite_app.member.MyFriendActivity;
import com.syvanix.oa.relationship.group.presenter.FriendAddPresenter;
import com.syvanix.oa.relationship.widget.MemberInfoEditText;
import com.syvanix.oa.view.OAToolBar;

public class FriendAddActivity extends BaseActivity<FriendAddPresenter> {


    @BindView(R.id.toolbar)
    OAToolBar oaToolBar;
    @BindView(R.id.postname)
    MemberInfoEditText mpostnam;
    @BindView(R.id.company)
    MemberInfoEditText mcompan;
    @BindView(R.id.deptName)
    MemberInfoEditText mdeptNam;
    @BindView(R.id.position)
    MemberInfoEditText mpositio;
    @BindView(R.id.rl_sex_select)
    RelativeLayout rlSexSelect;
    @BindView(R.id.mobile)
    MemberInfoEditText mmobile;
    @BindView(R.id.mail)
    MemberInfoEditText mmail;
    @BindView(R.id.address)
    MemberInfoEditText maddress;
    @BindView(R.id.postcode)
    MemberInfoEditText mpostcode;
    @BindView(R.id.companypage)
    MemberInfoEditText mcompanypage;
    /**
     * These Strings hold trimmed copies of the inputs. The save handler refreshes them right
     * before the request, so earlier values never reach the presenter.
     */
    private String name;
    private String compan;
    private String deptnam;
    private String mobile;
    private String mail;
    private String address;
    private String postcode;
    private String companypage;
    private String positio;




    @Override
    protected void initView(Bundle savedInstanceState) {
        oaToolBar.setTitle("添加好友")
                .setOnLeftListener(new OAToolBar.OnLeftListener() {
                    @Override
                    public void onLeftClick() {
                        onBackPressed();
                    }
                })
                .setRightTxt("保存",getResources().getColor(R.color.home_check))
                .setOnRightListener(new OAToolBar.OnRightListener() {
                    @Override
                    public void onRightClik() {
                        // Read in the same pass as the other fields so the request sends one
                        // consistent snapshot; trim makes all-space input count as empty.
                        name = mpostnam.getText().toString().trim();
                        compan = mcompan.getText().toString().trim();
                        deptnam = mdeptNam.getText().toString().trim();
                        mobile = mmobile.getText().toString().trim();
                        address = maddress.getText().toString().trim();
                        postcode = mpostcode.getText().toString().trim();
                        companypage = mcompanypage.getText().toString().trim();
                        positio = mpositio.getText().toString().trim();
                        mail = mmail.getText().toString().trim();

                        // Mobile is checked first: with a mobile of "  " and an empty name, only
                        // the phone prompt appears and nothing is sent.
                        if (TextUtils.isEmpty(mobile)){
                            Toast.makeText(context, "请输入电话", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Checked only after the mobile number is present; a missing name shows a
                        // prompt and sends nothing.
                        if (TextUtils.isEmpty(name)){
                            Toast.makeText(context, "请输入名字", Toast.LENGTH_SHORT).show();
                        }else {
                            // The argument order differs from the field declaration order: mail
                            // comes sixth, after address, and position comes last.
                            getP().getpilfriend(name,compan,deptnam,mobile,address,mail,postcode,companypage,positio);

                        }

                    }
                });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Fills every field except name from the inputs at startup; the save handler reads all of
        // them again, name included.
        compan = mcompan.getText().toString().trim();
        deptnam = mdeptNam.getText().toString().trim();
        mobile = mmobile.getText().toString().trim();
        address = maddress.getText().toString().trim();
        postcode = mpostcode.getText().toString().trim();
        companypage = mcompanypage.getText().toString().trim();
        positio = mpositio.getText().toString().trim();
        mail = mmail.getText().toString().trim();


    }

    @Override
    protected void initEvent() {



    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_friend_add;
    }

    @Override
    public FriendAddPresenter newP() {
        return new FriendAddPresenter();
    }
    /**
     * Only defers to the default back behaviour, which the toolbar's left button also triggers.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Opens MyFriendActivity and then finishes this screen, so back does not return to the
     * filled-in form.
     */
    public void getmanuallySucces() {
        startActivity(new Intent(FriendAddActivity.this,MyFriendActivity.class));
        finish();
    }

    /**
     * Binds the annotated views right after super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);


    }
}
