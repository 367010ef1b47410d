/*
 * Connects UserInfoActivity's view fields to the views in its layout and clears them again later.
 * The one-argument constructor uses the window's decor view as the search root and hands off to
 * the two-argument one, which looks up each of fifteen ids and casts the view to the field's
 * declared type. Utils.findRequiredViewAsType throws if a view is missing or has the wrong type,
 * and its message names the field from the description string. unbind must run only once after
 * binding, and it nulls the same fields so the activity no longer holds its views.
 */
package com.syvanix.oa.features.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.OAToolBar;

public class UserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value afterwards marks the bindings as cleared.
     */
    private UserInfoActivity target;

    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        // Works only once the activity's content view is set, since every lookup searches the
        // window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
        this.target = target;

        target.headImage = Utils.findRequiredViewAsType(source, R.id.headImage, "field 'headImage'", CircleImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
        // The id phon_rl and the field name rlPhone differ; the description string names the
        // field, so a failed lookup reports rlPhone.
        target.rlPhone = Utils.findRequiredViewAsType(source, R.id.phon_rl, "field 'rlPhone'", RelativeLayout.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", LinearLayout.class);
        target.callMailLv = Utils.findRequiredViewAsType(source, R.id.callMail, "field 'callMailLv'", LinearLayout.class);
        target.callChatLv = Utils.findRequiredViewAsType(source, R.id.callChat, "field 'callChatLv'", LinearLayout.class);
        target.llCall = Utils.findRequiredViewAsType(source, R.id.ll_call, "field 'llCall'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
        target.staffDesc = Utils.findRequiredViewAsType(source, R.id.staff_desc, "field 'staffDesc'", TextView.class);
        target.staffEmail = Utils.findRequiredViewAsType(source, R.id.staff_email, "field 'staffEmail'", TextView.class);
        target.staffPhone = Utils.findRequiredViewAsType(source, R.id.staff_phone, "field 'staffPhone'", TextView.class);
        target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
        target.staffCompany = Utils.findRequiredViewAsType(source, R.id.staff_company, "field 'staffCompany'", TextView.class);
        target.staffPost = Utils.findRequiredViewAsType(source, R.id.staff_post, "field 'staffPost'", TextView.class);
        // The id tv_phone_call is bound as an ImageView, so the layout's view under that id must
        // be an ImageView or a subclass, or binding throws.
        target.ivPhoneCall = Utils.findRequiredViewAsType(source, R.id.tv_phone_call, "field 'ivPhoneCall'", ImageView.class);
    }

    @Override
    public void unbind() {
        UserInfoActivity target = this.target;
        // A second unbind call fails here instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so this binding no longer refers to the activity.
        this.target = null;

        target.headImage = null;
        target.userName = null;
        target.rlPhone = null;
        target.toolbarLayout = null;
        target.callMailLv = null;
        target.callChatLv = null;
        target.llCall = null;
        target.toolbar = null;
        target.staffDesc = null;
        target.staffEmail = null;
        target.staffPhone = null;
        target.company = null;
        target.staffCompany = null;
        target.staffPost = null;
        target.ivPhoneCall = null;;
    }
}
