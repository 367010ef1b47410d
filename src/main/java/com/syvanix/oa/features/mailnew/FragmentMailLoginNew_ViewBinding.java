/*
 * Wires the login form of FragmentMailLoginNew (the account and password fields, their clear
 * buttons, the show-password checkbox, the account row and the login button) to its fields when
 * built, and sets all seven back to null on unbind.
 */
package com.syvanix.oa.features.mailnew;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

/**
 * Binds the views of FragmentMailLoginNew to its fields and releases them again.
 */
public class FragmentMailLoginNew_ViewBinding implements Unbinder {
    private FragmentMailLoginNew target;

    public FragmentMailLoginNew_ViewBinding(FragmentMailLoginNew target, View source) {
        this.target = target;

        // Views are looked up in the given source; a missing id or wrong class throws at once and
        // names the field, so the layout and these fields must stay in step.
        target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
        target.clearAccount = Utils.findRequiredViewAsType(source, R.id.clearAccount, "field 'clearAccount'", ImageView.class);
        target.accountLayout = Utils.findRequiredViewAsType(source, R.id.accountLayout, "field 'accountLayout'", LinearLayout.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        target.clearPassword = Utils.findRequiredViewAsType(source, R.id.clearPassword, "field 'clearPassword'", ImageView.class);
        // The checkbox must be an AppCompatCheckBox and the button below an AppCompatButton, since
        // each cast is checked.
        target.viewPassword = Utils.findRequiredViewAsType(source, R.id.viewPassword, "field 'viewPassword'", AppCompatCheckBox.class);
        target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'loginBtn'", AppCompatButton.class);
    }

    @Override
    public void unbind() {
        FragmentMailLoginNew target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind fails at the check above.
        this.target = null;

        target.account = null;
        target.clearAccount = null;
        target.accountLayout = null;
        target.password = null;
        target.clearPassword = null;
        target.viewPassword = null;
        target.loginBtn = null;
    }
}
