/*
 * Shows the screen for an account that belongs to no company. It displays a two-line hint whose
 * trailing clickable text opens AddCompanyActivity, passing on this screen's own extras. The back
 * image and the submit button both just close the screen. The view fields are filled by
 * NoCompanyActivity_ViewBinding before initData and initEvent use them, and the presenter comes
 * from newP.
 */
package com.syvanix.oa.lite_app.login.reighter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.lite_app.login.reighter.presenter.NoCompanyPresenter;

/**
 * 提示 activity
 * 未加入企业
 */
public class NoCompanyActivity extends BaseActivity<NoCompanyPresenter> {
    @BindView(R.id.leftImage)
    ImageView leftImage;
    @BindView(R.id.submit_btn)
    AppCompatButton submitBtn;
    @BindView(R.id.tv_hint)
    TextView tvHint;

    /**
     * Intent extra keys for the account name and password. This class never reads them itself, but
     * putExtras(getIntent()) passes them on to AddCompanyActivity whenever the launching intent
     * carries them.
     */
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_PSW = "extra_psw";

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Builds the hint in one chain: the plain instruction lines, then a colored, clickable
        // suffix. create() applies the finished text to tvHint.
        SpanUtils.with(tvHint)
                .append("1、您可以联系企业管理员加入自己的企业。\n2、您可以创建自己的企业。")
                .append("立即创建")
                .setForegroundColor(0xFF2587F6)
                .setClickSpan(new ClickableSpan() {
                    // Leaving this empty overrides ClickableSpan's default, which would tint the
                    // text with the link color and underline it. As a result the foreground color
                    // set above stays and no underline appears.
                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }

                    @Override
                    public void onClick(View widget) {
                        // putExtras(getIntent()) copies every extra of the intent that started
                        // this screen into the new one.
                        startActivity(new Intent(NoCompanyActivity.this,AddCompanyActivity.class).putExtras(getIntent()));
                    }
                }).create();

    }

    @Override
    protected void initEvent() {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The submit button does the same as the back image: it only closes this screen.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             finish();
            }
        });
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_no_company;
    }

    @Override
    public NoCompanyPresenter newP() {
        return new NoCompanyPresenter();
    }
}
