/*
 * Collects name, company and password for the phone number passed in the intent. The fields are
 * checked in order, and the first failure shows a toast and stops. When all pass, an MD5 hash of
 * the password goes to LiteRegister_userPresenter. registerSucces stores the phone as the login
 * account, with an empty second value, and returns to LoginActivity.
 */
package com.syvanix.oa.lite_app.login.reighter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.lite_app.login.reighter.presenter.LiteRegister_userPresenter;
import com.syvanix.oa.utils.KeyboardHeightUtil;

/**
 * Last registration step, after the SMS code of LiteRegisterActivity: name, company and password
 * for the "phone" extra.
 */
public class Lite_settingpasswprdActivity extends BaseActivity<LiteRegister_userPresenter> {

    private ImageView leftImage;
    private TextView tvPhone;
    private EditText fullName;
    private EditText enterpriseName;
    private EditText password;
    private EditText confirmPassword;
    private Button submitBtn;

    private String mPhone;

    @Override
    protected int contentLayout() {
        return R.layout.activity_lite_settingpassword;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftImage = findViewById(R.id.leftImage);
        tvPhone = findViewById(R.id.tv_phone);
        fullName = findViewById(R.id.full_name);
        enterpriseName = findViewById(R.id.enterprise_name);
        password = findViewById(R.id.password);
        confirmPassword = findViewById(R.id.confirm_password);
        submitBtn = findViewById(R.id.submit_btn);

        // The phone is null if the extra is missing, and it is shown and sent as it is.
        mPhone = getIntent().getStringExtra("phone");
        tvPhone.setText(mPhone);
    }

    @Override
    protected void initEvent() {
        leftImage.setOnClickListener(v -> finish());
        submitBtn.setOnClickListener(v -> {
            // The keyboard is hidden before any check, so it closes whether or not the checks
            // pass.
            KeyboardHeightUtil.hideSoftInput(Lite_settingpasswprdActivity.this);
            // All four fields are trimmed, so spaces around a password are dropped before
            // comparing and hashing.
            String name = fullName.getText().toString().trim();
            String company = enterpriseName.getText().toString().trim();
            String pwd = password.getText().toString().trim();
            String confirmPwd = confirmPassword.getText().toString().trim();
            // The order of checks decides which toast appears when several fields are empty.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort("请输入姓名");
                return;
            }
            if (TextUtils.isEmpty(company)) {
                ToastUtils.showShort("请输入企业名称");
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showShort("请输入密码");
                return;
            }
            // The presenter sends both fields as given, so they are compared here.
            if (!pwd.equals(confirmPwd)) {
                ToastUtils.showShort("两次输入的密码不一致");
                return;
            }
            // Passwords go as lowercase hex MD5, the form login sends them in.
            String md5 = EncryptUtils.encryptMD5ToString(pwd).toLowerCase();
            showLoading("");
            // The same hash goes in both password positions, since the two entries have already
            // matched.
            getP().user_register(mPhone, company, md5, md5, name);
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public LiteRegister_userPresenter newP() {
        return new LiteRegister_userPresenter();
    }

    /**
     * Back to the login screen below the register screens, with the new account filled in.
     */
    public void registerSucces() {
        // Saves the new phone with an empty second value before the login screen opens.
        DataManager.setLoginAccounts(mPhone, "");
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task, delivering the
        // intent to it and finishing the activities above it, rather than creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
