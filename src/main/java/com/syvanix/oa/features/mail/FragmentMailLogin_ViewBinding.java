/*
 * Binds the login fragment's view fields to the views in its inflated layout and clears them again
 * on unbind. The constructor looks up each view by id and type and assigns it to the matching
 * fragment field. unbind sets those fields to null and forgets the fragment, so code in the
 * fragment that runs later must check its views for null.
 */
package com.syvanix.oa.features.mail;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class FragmentMailLogin_ViewBinding implements Unbinder {
    private FragmentMailLogin target;

    public FragmentMailLogin_ViewBinding(FragmentMailLogin target, View source) {
        this.target = target;

        // Each lookup throws if the layout has no view with that id or the view is of another
        // type, so binding fails on the first missing view.
        target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
        target.clearAccount = Utils.findRequiredViewAsType(source, R.id.clearAccount, "field 'clearAccount'", ImageView.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        target.clearPassword = Utils.findRequiredViewAsType(source, R.id.clearPassword, "field 'clearPassword'", ImageView.class);
        target.viewPassword = Utils.findRequiredViewAsType(source, R.id.viewPassword, "field 'viewPassword'", AppCompatCheckBox.class);
        target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'loginBtn'", AppCompatButton.class);
        target.accountLayout = Utils.findRequiredViewAsType(source, R.id.accountLayout, "field 'accountLayout'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_mail_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentMailLogin target = this.target;
        // A second unbind is rejected, since the target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.account = null;
        target.clearAccount = null;
        target.password = null;
        target.clearPassword = null;
        target.viewPassword = null;
        target.loginBtn = null;
        target.accountLayout = null;
        target.tvTitle = null;
    }
}
