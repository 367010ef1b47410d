/*
 * Binds UserInfoPhoneActivity's three view fields to the views with the matching ids and clears
 * them on unbind. The one-argument constructor searches the window's decor view. Each lookup
 * throws if its view is missing or has another type, and unbind throws if it is called twice.
 */
package com.syvanix.oa.features.account;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class UserInfoPhoneActivity_ViewBinding implements Unbinder {
    private UserInfoPhoneActivity target;

    public UserInfoPhoneActivity_ViewBinding(UserInfoPhoneActivity target) {
        // Needs the content view to be set first, otherwise the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public UserInfoPhoneActivity_ViewBinding(UserInfoPhoneActivity target, View source) {
        this.target = target;

        target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
        target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", AppCompatButton.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    }

    @Override
    public void unbind() {
        UserInfoPhoneActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the activity reference first means a repeat unbind hits the check above.
        this.target = null;

        target.leftImage = null;
        target.submitBtn = null;
        target.tvPhone = null;
    }
}
