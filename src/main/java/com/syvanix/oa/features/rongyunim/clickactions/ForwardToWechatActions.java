/*
 * Implements the Rong IM click-action interface. obtainDrawable returns null, so the action has no
 * icon, and onClick does nothing.
 */
package com.syvanix.oa.features.rongyunim.clickactions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.actions.IClickActions;

public class ForwardToWechatActions implements IClickActions {
    @Override
    public Drawable obtainDrawable(Context context) {
        return null;
    }

    @Override
    public void onClick(Fragment fragment) {

    }
}
