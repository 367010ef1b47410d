/*
 * Adds a phone button to the chat extension bar; a tap only posts an IMPhoneCallEvent on the
 * default EventBus, leaving the call itself to whichever subscriber receives it.
 */
package com.syvanix.oa.features.rongyunim.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.syvanix.oa.R;
import com.syvanix.oa.features.rongyunim.eventbean.IMPhoneCallEvent;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import org.greenrobot.eventbus.EventBus;

public class PhoneCallPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.jmui_ic_chat_phone);
    }

    @Override
    public String obtainTitle(Context context) {
        return "电话";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The event is built with no arguments, so nothing about the current conversation travels
        // with it.
        EventBus.getDefault().post(new IMPhoneCallEvent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
