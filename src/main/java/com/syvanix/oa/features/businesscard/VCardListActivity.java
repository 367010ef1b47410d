package com.syvanix.oa.features.businesscard;

import android.os.Bundle;

import androidx.navigation.NavController;

import com.blankj.utilcode.util.BarUtils;
import com.ralvelor.base.ui.BaseActivity;

import com.syvanix.oa.R;
import com.syvanix.oa.utils.SupportFragmentNavigator;

/**
 * 名片夹: the screen that holds VCardListFragment and its search screen (nav_vcard), opened from
 * "我的名片" on the account page. The fragment draws its own toolbar and handles back itself.
 */
public class VCardListActivity extends BaseActivity {

    private NavController mNavController;

    @Override
    protected int contentLayout() {
        return R.layout.activity_vcard_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The list finds the controller from its views and navigates to the search screen.
        mNavController = SupportFragmentNavigator.attach(this, R.id.vcard_container);
        mNavController.setGraph(R.xml.nav_vcard);
    }

    /**
     * Back from the search screen returns to the list; from the list it leaves.
     */
    @Override
    public void onBackPressed() {
        if (!mNavController.navigateUp()) {
            super.onBackPressed();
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
