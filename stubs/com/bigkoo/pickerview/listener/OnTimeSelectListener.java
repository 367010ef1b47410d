// Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry here): only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Hears the date and time a TimePickerView's user picked.
 */
public interface OnTimeSelectListener {

    /**
     * @param v the view given to show()
     */
    void onTimeSelect(Date date, View v);
}
