/*
 * Collects a phone number and checks it on the device, then hands it to FindPasswordPresenter,
 * which calls sendCodeSuccess to move on to code entry. The number waits in mPhone between the tap
 * and that callback. The callback therefore forwards whatever number was submitted last.
 */
package com.syvanix.oa.features.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.account.presenter.FindPasswordPresenter;
import com.syvanix.oa.lite_app.login.reighter.activity.Lite_CaptchaActivity;
import com.syvanix.oa.utils.KeyboardHeightUtil;

/**
 * 找回密码：输入已注册的手机号，校验后发送验证码，再到 Lite_CaptchaActivity 输入验证码、
 * 到 ModifyPasswordActivity 设置新密码。
 */
public class FindPasswordActivity extends BaseActivity<FindPasswordPresenter> {

    private ImageView leftImage;
    private EditText account;
    private ImageView clearAccount;
    private Button submitBtn;

    /**
     * Set on every submit tap, even when the checks below then reject the number.
     */
    private String mPhone;

    @Override
    protected int contentLayout() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftImage = findViewById(R.id.leftImage);
        account = findViewById(R.id.account);
        clearAccount = findViewById(R.id.clearAccount);
        submitBtn = findViewById(R.id.submit_btn);
    }

    @Override
    protected void initEvent() {
        leftImage.setOnClickListener(v -> finish());
        clearAccount.setOnClickListener(v -> account.setText(""));
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field holds text.
                clearAccount.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        submitBtn.setOnClickListener(v -> {
            KeyboardHeightUtil.hideSoftInput(FindPasswordActivity.this);
            // Surrounding spaces are cut before both checks and before the number is sent on.
            mPhone = account.getText().toString().trim();
            if (TextUtils.isEmpty(mPhone)) {
                ToastUtils.showShort("请输入手机号");
                return;
            }
            // Numbers that fail the library's exact mobile pattern are stopped here, so no request
            // is made for them.
            if (!RegexUtils.isMobileExact(mPhone)) {
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }
            // The presenter asks for the code only when the number is registered.
            showLoading("");
            getP().validateMobile(mPhone);
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public FindPasswordPresenter newP() {
        return new FindPasswordPresenter();
    }

    /**
     * The code went out: the number is handed to the code entry screen as "phone".
     */
    public void sendCodeSuccess() {
        // The number of the latest submit goes on as the only extra.
        Intent intent = new Intent(this, Lite_CaptchaActivity.class);
        intent.putExtra("phone", mPhone);
        startActivity(intent);
    }
}
