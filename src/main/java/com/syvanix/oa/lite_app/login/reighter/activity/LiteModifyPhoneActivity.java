/*
 * Lets a user enter a new mobile number, checks that it differs from the stored one and has a
 * valid format, and asks for confirmation in a dialog. After confirmation it asks the presenter to
 * send a code of type "modify". The confirmed number is remembered in sentPhone, and
 * sendCodeSucces forwards it to LiteVerifyCodeActivity; sendCodeFail shows the error. A layout
 * listener also records the largest hidden decor-view height seen.
 */
package com.syvanix.oa.lite_app.login.reighter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.lite_app.login.reighter.presenter.LiteModifyPhonePresenter;
import com.syvanix.oa.utils.KeyboardHeightUtil;
import com.syvanix.oa.view.dialog.MyAlertDialog;

public class LiteModifyPhoneActivity extends BaseActivity<LiteModifyPhonePresenter> {

    @BindView(R.id.leftImage)
    ImageView leftImage;
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.clearAccount)
    ImageView clearAccount;
    @BindView(R.id.submit_btn)
    AppCompatButton submitBtn;
    @BindView(R.id.tvInfo)
    TextView tvInfo;

    /**
     * Set only when the user confirms the dialog. It therefore holds the number the code was
     * requested for, even if the field is edited afterwards.
     */
    private String sentPhone;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The info string is a format pattern that takes the currently stored mobile number.
        tvInfo.setText(String.format(getString(R.string.modify_phone_info),DataManager.getMobile()));
    }

    @Override
    protected void initEvent() {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearAccount.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        // Runs on every layout pass and measures the invisible height of the decor view with
        // KeyboardHeightUtil. Only a larger value is saved, so the stored height only grows: with
        // 0 saved, a pass reporting 750 saves 750, and a later pass reporting 0 leaves 750 in
        // place.
        account.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int size = KeyboardHeightUtil.getDecorViewInvisibleHeight(LiteModifyPhoneActivity.this.getWindow());
                Log.d("Keyboard Size", "Size: " + size);
                if (size>DataManager.getSoftKeyboardHeight()){
                    DataManager.saveSoftKeyboardHeight(size);
                }
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkFormat()) {
                    // The untrimmed text is shown in the dialog and sent. The request goes out
                    // only from the dialog's confirm button.
                    String newPhone = account.getText().toString();
                    new MyAlertDialog()
                            .setTitle("提醒")
                            .setContent("我们将发送验证码到这个号码：\n+86" + newPhone)
                            .setConfirm("确定")
                            .setConfirmListener((view) -> {
                                sentPhone = newPhone;
                                getP().sendCode("modify", newPhone);
                            })
                            .setCancel("取消")
                            .show(getSupportFragmentManager(), "Alert");
                }
            }
        });

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * The checks run in order. A number equal to the stored mobile fails first with its own
     * dialog, even if it is well formed. Otherwise RegexUtils.isMobileSimple decides, and a
     * failure shows the format dialog.
     */
    private boolean checkFormat() {
        String acc = account.getText().toString();
        if (acc.equals(DataManager.getMobile())){
            new MyAlertDialog().setTitle("提醒").setContent("更换的手机号不能与当前手机号一致")
                    .setConfirm("确定")
                    .show(getSupportFragmentManager(), "Alert");
            return false;
        }
        if (RegexUtils.isMobileSimple(acc)) {
            return true;
        }
        new MyAlertDialog().setTitle("提醒").setContent("手机号格式有误")
                .setConfirm("确定")
                .show(getSupportFragmentManager(), "Alert");
        return false;
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_lite_modify_phone;
    }


    @Override
    public LiteModifyPhonePresenter newP() {
        return new LiteModifyPhonePresenter();
    }

    @OnClick({R.id.clearAccount})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clearAccount:
                account.setText("");
                break;
        }
    }

    /**
     * Passes the number the code was sent to as the "phone" extra.
     */
    public void sendCodeSucces() {
        startActivity(new Intent(this, LiteVerifyCodeActivity.class).putExtra("phone", sentPhone));
    }

    public void sendCodeFail(String msg) {
        // Shows the presenter's message as given. sentPhone stays set, so the next confirmed
        // number overwrites it.
        showToast(msg);
    }



}
