/*
 * Shows the add-shift form: it inflates its layout, binds the toolbar through ButterKnife, then
 * sets a title, a gray left text and an accent-colored right text.
 */
package com.syvanix.oa.shift;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class New_shiftActivity extends AppCompatActivity {

    @BindView(R.id.ti)
    OAToolBar ti;

    @Override
    protected void onCreate(Bundle buddle) {
        super.onCreate(buddle);
        setContentView(R.layout.activity_new_shift);
        // Must follow setContentView so that R.id.ti exists when the toolbar field is looked up.
        ButterKnife.bind(this);
        initEvent();
    }
    private void initEvent() {
        ti.setTitle("新增班次");
        ti.setLeftTxt("取消", getResources().getColor(R.color.gray_666));
        ti.setRightTxt("保存", getResources().getColor(R.color.colorAccent));

    }
}
