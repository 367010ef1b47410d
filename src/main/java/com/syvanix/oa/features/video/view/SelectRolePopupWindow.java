package com.syvanix.oa.features.video.view;

import android.widget.PopupWindow;

/**
 * The meeting screen's popup for choosing a member's role.
 */
public class SelectRolePopupWindow extends PopupWindow {
}
