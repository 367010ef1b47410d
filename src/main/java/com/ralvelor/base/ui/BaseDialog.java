package com.ralvelor.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvelor.base.R;

/**
 * Base of the app's own dialogs: no title, transparent window background and a dimmed screen
 * behind, so the content layout set in onCreate draws the whole dialog.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
    }
}
