package com.syvanix.oa.features.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.main.presenter.WorkActivityPresenter;

/**
 * Work screen reached from the home page ("更多" and the top-right button). It hosts the app list by
 * category (FragmentWorkNormal), or the common-app editor (FragmentWorkEdit) when started with
 * the extra "isEditFirst" set to true.
 */
public class WorkActivity extends BaseActivity<WorkActivityPresenter> {

    @Override
    protected int contentLayout() {
        return R.layout.activity_work;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        boolean isEditFirst = getIntent().getBooleanExtra("isEditFirst", false);
        ((TextView) findViewById(R.id.title)).setText(isEditFirst ? "编辑常用应用" : "全部应用");
        // After a restore the fragment manager has already put the old fragment back.
        if (savedInstanceState == null) {
            Fragment fragment = isEditFirst ? new FragmentWorkEdit() : new FragmentWorkNormal();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.work_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public boolean isUseFragment() {
        return true;
    }

    @Override
    public WorkActivityPresenter newP() {
        return new WorkActivityPresenter();
    }
}
