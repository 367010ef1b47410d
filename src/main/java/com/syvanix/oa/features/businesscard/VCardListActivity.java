package com.syvanix.oa.features.businesscard;

import android.os.Bundle;

import com.blankj.utilcode.util.BarUtils;
import com.ralvelor.base.ui.BaseActivity;

import com.syvanix.oa.R;

/**
 * 名片夹: the screen that holds VCardListFragment, opened from "我的名片" on the account page. The
 * fragment draws its own toolbar and handles back itself.
 */
public class VCardListActivity extends BaseActivity {

    @Override
    protected int contentLayout() {
        return R.layout.activity_vcard_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // After a restore the fragment manager has already put the fragment back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.vcard_container, new VCardListFragment())
                    .commit();
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public boolean isUseFragment() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        // The fragment pads its own toolbar by the status bar height, so the bar is transparent.
        BarUtils.transparentStatusBar(this);
    }

    @Override
    public Object newP() {
        return null;
    }
}
