/*
 * Shows the add-member screen with a title, "save" on the right of the toolbar and "cancel" on the
 * left. No click handling is attached.
 */
package com.syvanix.oa.lite_app.member;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class Add_memberActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    OAToolBar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        // Binding must follow setContentView so the toolbar can be found, and must come before
        // initEvent, which uses it.
        ButterKnife.bind(this);
        initEvent();

    }


    private void initEvent() {
        toolbar.setTitle("添加成员");
        toolbar.setRightTxt("保存", getResources().getColor(R.color.colorAccent));
        toolbar.setLeftTxt("取消", getResources().getColor(R.color.gray_666));
    }
}
