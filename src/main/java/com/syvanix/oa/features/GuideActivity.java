/*
 * Shows a four-page onboarding banner. Tapping the button on the last page records that onboarding
 * is done and opens the login screen. The flag it writes is the same one SplashActivity reads to
 * decide whether to show this screen.
 */
package com.syvanix.oa.features;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.utils.BarUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    @BindView(R.id.banner_guide_content)
    BGABanner bgaBanner;
    private TextView startBtn;

    @Override
    protected int contentLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initImmersionBar() {
        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.applyStatusBarColor(this,Color.WHITE,false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Each page is inflated with a null parent. The fourth page is kept in a variable because
        // its start button is looked up from it.
        List<View> views = new ArrayList<>();
        views.add(View.inflate(this, R.layout.app_guide_one, null));
        views.add(View.inflate(this, R.layout.app_guide_two, null));
        views.add(View.inflate(this, R.layout.app_guide_three, null));
        View viewFour=View.inflate(this, R.layout.app_guide_four, null);
        views.add(viewFour);
        // initEvent dereferences startBtn, so it relies on initView having assigned it first.
        startBtn=viewFour.findViewById(R.id.startBtn);
        bgaBanner.setData(views);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing false under this file name and key makes SplashActivity.isFirstIn return
                // false on later launches, so the guide is skipped. apply() writes in the
                // background.
                SharedPreferences.Editor e = getSharedPreferences("is_first_in_data", MODE_PRIVATE).edit();// 获取编辑器
                e.putBoolean("isFirstIn", false);
                e.apply();
                startActivity(new Intent(GuideActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // Finishing takes the guide off the back stack, so Back from the login screen does
                // not return here.
                finish();
            }
        });

    }


    @Override
    public Object newP() {
        return null;
    }
}
