package com.syvanix.oa.view;

import android.app.Activity;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Builds the pickers of one screen.
 */
public class PickerHelper {

    private final Activity activity;

    private PickerHelper(Activity activity) {
        this.activity = activity;
    }

    public static PickerHelper init(Activity activity) {
        return new PickerHelper(activity);
    }

    /**
     * A date and time picker that writes the picked time, as "yyyy-MM-dd HH:mm", into the
     * TextView it is shown with.
     */
    public TimePickerView getTimePicker() {
        return new TimePickerView(activity, (date, v) -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            ((TextView) v).setText(format.format(date));
        });
    }

    /**
     * A single-column option picker; the caller sets its options with setPicker.
     */
    public OptionsPickerView<String> getTimePicker(OnOptionsSelectListener listener) {
        return new OptionsPickerView<>(activity, listener);
    }
}
