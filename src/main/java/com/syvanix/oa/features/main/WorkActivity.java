package com.syvanix.oa.features.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.NavGraph;

import com.ljy.devring.DevRing;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.WorkEvent;
import com.syvanix.oa.features.main.presenter.WorkActivityPresenter;
import com.syvanix.oa.utils.SupportFragmentNavigator;

/**
 * Work screen reached from the home page ("更多" and the top-right button). It hosts the app list by
 * category (FragmentWorkNormal), whose 编辑 opens the common-app editor (FragmentWorkEdit, nav_work),
 * and the editor's 保存 saves; started with the extra "isEditFirst" set to true it opens on the
 * editor.
 */
public class WorkActivity extends BaseActivity<WorkActivityPresenter> {

    private NavController mNavController;

    @Override
    protected int contentLayout() {
        return R.layout.activity_work;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView title = findViewById(R.id.title);
        TextView rightTxt = findViewById(R.id.rightTxt);
        rightTxt.setVisibility(View.VISIBLE);
        mNavController = SupportFragmentNavigator.attach(this, R.id.work_container);
        mNavController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            boolean editing = destination.getId() == R.id.workEditFragment;
            title.setText(editing ? "编辑常用应用" : "全部应用");
            rightTxt.setText(editing ? "保存" : "编辑");
        });
        NavGraph graph = mNavController.getNavInflater().inflate(R.xml.nav_work);
        if (getIntent().getBooleanExtra("isEditFirst", false)) {
            graph.setStartDestination(R.id.workEditFragment);
        }
        mNavController.setGraph(graph);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.leftBtn).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.rightBtn).setOnClickListener(v -> {
            if (mNavController.getCurrentDestination().getId() == R.id.workEditFragment) {
                DevRing.busManager().postEvent(new WorkEvent(1));
            } else {
                mNavController.navigate(R.id.action_workNormalFragment_to_workEditFragment);
            }
        });
    }

    /**
     * Back from the editor returns to the list; from the list it leaves.
     */
    @Override
    public void onBackPressed() {
        if (!mNavController.navigateUp()) {
            super.onBackPressed();
        }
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
