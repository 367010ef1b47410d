/*
 * Shows the choose-department screen with a search icon on the right of the toolbar; nothing else
 * is wired. Binding comes before initEvent because the toolbar is null until it is bound.
 */
package com.syvanix.oa.lite_app.member;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class DepartmentActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    OAToolBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department);
        ButterKnife.bind(this);
        initEvent();
    }

    private void initEvent() {
        toolbar.setTitle("选择部门");
        toolbar.setRightImg(R.mipmap.sousuo);
    }
}
