// Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry here): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one option out of a list, on a wheel in a dialog.
 *
 * @param <T> the type of the options; each is shown by its toString()
 */
public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> options = new ArrayList<>();
    private int selected = 0;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Sets the options of the single column.
     */
    public void setPicker(List<T> optionsItems) {
        options = optionsItems;
        selected = 0;
    }

    /**
     * Opens the picker at the last picked option; the pick goes to the listener together with v.
     *
     * @param withAnim whether the picker slides in; the dialog here always uses the system
     *                 animation
     */
    public void show(View v, boolean withAnim) {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        if (labels.length > 0) {
            wheel.setMinValue(0);
            wheel.setMaxValue(labels.length - 1);
            wheel.setDisplayedValues(labels);
            wheel.setValue(selected);
        }
        new AlertDialog.Builder(context)
                .setView(wheel)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (labels.length == 0) {
                        return;
                    }
                    selected = wheel.getValue();
                    listener.onOptionsSelect(selected, 0, 0, v);
                })
                .show();
    }
}
