/*
 * Adds a chat extension button with a business card icon and title; a tap opens
 * AddressBookActivity with a "type" extra of 0, started for a result with request code 105.
 */
package com.syvanix.oa.features.rongyunim.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.syvanix.oa.R;
import com.syvanix.oa.features.addressbook.AddressBookActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class BusinessCardPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.ic_send_business_card);
    }

    @Override
    public String obtainTitle(Context context) {
        return "个人名片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Intent intent = new Intent(currentFragment.getActivity(), AddressBookActivity.class);
        intent.putExtra("type",0);
        // Started from the host activity, so the result for code 105 reaches that activity's
        // onActivityResult, not this plugin's empty one.
        currentFragment.getActivity().startActivityForResult(intent,105);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
