/*
 * Shows the signed-in user's current mobile number and lets them go on to change it. initData
 * writes the number from DataManager into tvPhone with styling, and initEvent wires the back image
 * to close this screen and the submit button to open LiteModifyPhoneActivity. The three views come
 * from the matching binding class.
 */
package com.syvanix.oa.features.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.lite_app.login.reighter.activity.LiteModifyPhoneActivity;
import com.syvanix.oa.lite_app.login.reighter.presenter.LiteModifyPhonePresenter;

/**
 * 方法描述：个人信息之修改手机号
 */
public class UserInfoPhoneActivity extends BaseActivity<LiteModifyPhonePresenter> {

    @BindView(R.id.leftImage)
    ImageView leftImage;
    @BindView(R.id.submit_btn)
    AppCompatButton submitBtn;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    @Override
    protected int contentLayout() {
        return R.layout.activity_user_info_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Only the last appended span, the number itself, gets size 20 (true means sp units) and
        // the colour; the label "你的手机号：" keeps the view's default style.
        SpanUtils.with(tvPhone)
                .append("你的手机号：").append(DataManager.getMobile())
                .setFontSize(20, true)

                .setForegroundColor(0xFF333333)
                .create();
    }

    @Override
    protected void initEvent() {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the edit screen without finishing this one, so pressing back there returns
                // here.
                startActivity(new Intent(UserInfoPhoneActivity.this, LiteModifyPhoneActivity.class));
            }
        });
    }

    @Override
    public LiteModifyPhonePresenter newP() {
        return new LiteModifyPhonePresenter();
    }
}
