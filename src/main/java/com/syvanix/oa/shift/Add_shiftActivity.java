/*
 * Shows the shift list screen: it inflates its layout, binds the toolbar field through
 * ButterKnife, then sets the toolbar title and a right-side add image with a click listener.
 */
package com.syvanix.oa.shift;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class Add_shiftActivity extends AppCompatActivity {
    @BindView(R.id.ti)
    OAToolBar ti;

    @Override
    protected void onCreate(Bundle buddle) {
        super.onCreate(buddle);
        setContentView(R.layout.activity_add_shift);
        // Binding must come after setContentView, because the lookup of R.id.ti searches the
        // inflated layout; initEvent then relies on ti being set.
        ButterKnife.bind(this);
        initEvent();
    }

    private void initEvent() {
        ti.setTitle("班次");
        ti.setRightImg(R.mipmap.add_shift)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
    }
}
