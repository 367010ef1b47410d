package com.syvanix.oa.features.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.features.account.presenter.ModifyPasswordPresenter;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.utils.KeyboardHeightUtil;

/**
 * 修改密码。Started with "siFindPwd" true (after the SMS code of the find-password flow) it only
 * asks for the new password of "phone"; otherwise it also asks for the old one. The account is
 * the "phone" extra, or else the account that logged in last.
 */
public class ModifyPasswordActivity extends BaseActivity<ModifyPasswordPresenter> {

    private ImageView leftImage;
    private TextView title;
    private EditText account;
    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private Button submitBtn;

    private boolean isFindPwd;
    private String mAccount;

    @Override
    protected int contentLayout() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftImage = findViewById(R.id.leftImage);
        title = findViewById(R.id.title);
        account = findViewById(R.id.account);
        oldPassword = findViewById(R.id.old_password);
        newPassword = findViewById(R.id.new_password);
        confirmPassword = findViewById(R.id.confirm_password);
        submitBtn = findViewById(R.id.submit_btn);

        Intent intent = getIntent();
        isFindPwd = intent.getBooleanExtra("siFindPwd", false);
        mAccount = intent.getStringExtra("phone");
        if (TextUtils.isEmpty(mAccount)) {
            // LoginPresenter saves the account before it asks a first login to change the password.
            mAccount = DataManager.getAccountString();
        }
        account.setText(mAccount);
        if (isFindPwd) {
            // The account was checked by SMS code, so it can't be changed here and no old password
            // is needed.
            title.setText(R.string.find_password_title);
            account.setEnabled(false);
            oldPassword.setVisibility(View.GONE);
        } else {
            title.setText(R.string.modify_password_title);
            oldPassword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        leftImage.setOnClickListener(v -> finish());
        submitBtn.setOnClickListener(v -> {
            KeyboardHeightUtil.hideSoftInput(ModifyPasswordActivity.this);
            mAccount = account.getText().toString().trim();
            String oldPwd = oldPassword.getText().toString().trim();
            String newPwd = newPassword.getText().toString().trim();
            String confirmPwd = confirmPassword.getText().toString().trim();
            if (TextUtils.isEmpty(mAccount)) {
                ToastUtils.showShort("请输入账号");
                return;
            }
            if (!isFindPwd && TextUtils.isEmpty(oldPwd)) {
                ToastUtils.showShort("请输入原密码");
                return;
            }
            if (TextUtils.isEmpty(newPwd)) {
                ToastUtils.showShort("请输入新密码");
                return;
            }
            if (!newPwd.equals(confirmPwd)) {
                ToastUtils.showShort("两次输入的密码不一致");
                return;
            }
            // The new password goes as lowercase hex MD5, the form login sends it in.
            String password = EncryptUtils.encryptMD5ToString(newPwd).toLowerCase();
            showLoading("");
            if (isFindPwd) {
                getP().modifyAccountPassword(mAccount, password);
            } else {
                getP().modifyAccountPassword(mAccount, oldPwd, password);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public ModifyPasswordPresenter newP() {
        return new ModifyPasswordPresenter();
    }

    /**
     * A signed-in user is logged out to sign in with the new password; otherwise the login screen
     * below comes back with the account filled in.
     */
    public void modifyPwdSucceed() {
        ToastUtils.showShort("密码修改成功，请重新登录");
        if (DataManager.isLogined()) {
            LoginUtils.logout();
        } else {
            DataManager.setLoginAccounts(mAccount, "");
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }
}
