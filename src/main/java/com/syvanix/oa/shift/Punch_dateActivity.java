/*
 * Only inflates the activity_punch_date layout; it binds no views and registers no handlers.
 */
package com.syvanix.oa.shift;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvanix.oa.R;

public class Punch_dateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle buddle) {
        super.onCreate(buddle);
        setContentView(R.layout.activity_punch_date);
    }
}
