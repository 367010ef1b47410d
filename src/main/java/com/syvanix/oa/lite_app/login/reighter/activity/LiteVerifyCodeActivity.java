/*
 * Screen where the user types a verification code for a phone number, shown together with its area
 * code. initView reads the phone and the area code from the launching Intent. When the code view
 * reports a complete entry, the presenter's modify receives the phone and the code.
 * validateCodeSucceed shows a dialog whose confirm button logs out, and validateCodeFail shows the
 * error and clears the entry so the user can try again.
 */
package com.syvanix.oa.lite_app.login.reighter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.jyn.vcview.VerificationCodeView;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.lite_app.login.reighter.presenter.LiteVerifyCodePresenter;
import com.syvanix.oa.view.dialog.MyAlertDialog;

public class LiteVerifyCodeActivity extends BaseActivity<LiteVerifyCodePresenter> {
    @BindView(R.id.leftImage)
    ImageView leftImage;
    @BindView(R.id.vc_code)
    VerificationCodeView vcCode;
    @BindView(R.id.shoujihao)
    TextView shoujihao;
    @BindView(R.id.quhao)
    TextView quhao;

    private int ma = 1;
    private String phone = "";

    @Override
    protected int contentLayout() {
        return R.layout.activity_lite_verifycode;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and modify later receives that
        // value.
        phone = intent.getStringExtra("phone");
        shoujihao.setText(phone);
        String Number = intent.getStringExtra("Number");
        // A missing or empty Number extra falls back to showing +86.
        if (TextUtils.isEmpty(Number)) {
            quhao.setText("+86");
        } else {
            quhao.setText(Number);
        }
    }

    @Override
    protected void initEvent() {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only onComplete acts, receiving the full code text; partial edits reported to
        // onTextChange are ignored.
        vcCode.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(View view, String content) {
                getP().modify(phone,content);
            }

            @Override
            public void onTextChange(View view, String content) {
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public LiteVerifyCodePresenter newP() {
        return new LiteVerifyCodePresenter();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs each time the window regains focus, for example after a dialog closes, so the
        // code view is refocused and the soft keyboard reopens every time.
        if (hasFocus) {
            vcCode.onFocusChange(vcCode, true);
            KeyboardUtils.showSoftInput(this);
        }
    }


    public void validateCodeSucceed() {

        // The dialog tells the user that the phone number has been changed and asks them to
        // confirm and log in again; confirming calls LoginUtils.logout.
        new MyAlertDialog()
                .setTitle("提醒")
                .setContent("您已经成功更换了手机号码，请点击“确定”重新登录系统！")
                .setConfirm("确定")
                .setConfirmListener(v -> {
                    LoginUtils.logout();
                })
                .show(getSupportFragmentManager(), "Alert");

    }

    public void validateCodeFail(String string) {
        showToast(string);
        // Empties the code view so the user can type a new code and complete it again.
        vcCode.setEmpty();
    }

}
