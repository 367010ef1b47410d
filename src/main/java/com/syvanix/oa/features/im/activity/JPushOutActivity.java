/*
 * Offers two buttons and has no other logic. Cancel calls LoginUtils.exit, while commit first logs
 * out of the mail helpers and then calls LoginUtils.logout.
 */
package com.syvanix.oa.features.im.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.mailprovider.MailManager;
import com.syvanix.oa.R;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;

/**
 * 被挤下线Activity
 */
public class JPushOutActivity extends BaseActivity {

    @Override
    protected int contentLayout() {
        return R.layout.activity_jpush_out;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public Object newP() {
        return null;
    }


    @Override
    protected void initImmersionBar() {
    }

    @OnClick({R.id.jmui_cancel_btn, R.id.jmui_commit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.jmui_cancel_btn:
                LoginUtils.exit();
                break;
            case R.id.jmui_commit_btn:
                // Mail sessions are ended, first through MailUtils and then through MailManager,
                // before the app login is cleared.
                MailUtils.logout();
                MailManager.logout();
                LoginUtils.logout();
                break;
            default:
                break;
        }
    }
}
