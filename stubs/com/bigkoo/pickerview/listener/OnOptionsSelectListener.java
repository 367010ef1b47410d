// Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry here): only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Hears which option an OptionsPickerView's user picked.
 */
public interface OnOptionsSelectListener {

    /**
     * @param options1 index of the picked option in the first column
     * @param options2 index in the second column (0 with one column)
     * @param options3 index in the third column (0 with one column)
     * @param v        the view given to show()
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
