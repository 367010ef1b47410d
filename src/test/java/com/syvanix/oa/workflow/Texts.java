/*
 * Collects the texts of visible TextViews under a view, depth-first in child order, so tests can
 * compare screens and dialogs as lists of strings.
 */
package com.syvanix.oa.workflow;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** The texts that a part of a screen, or the latest dialog, shows. */
final class Texts {

    private Texts() {
    }

    static List<String> of(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The texts of the latest dialog while it shows. */
    static List<String> ofDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or one no longer showing, gives an empty list rather than null, so callers
        // can call contains directly.
        return dialog != null && dialog.isShowing() ? of(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    private static void collect(View view, List<String> texts) {
        // A view that is invisible or gone is skipped together with all its children, even
        // children marked visible. Empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
