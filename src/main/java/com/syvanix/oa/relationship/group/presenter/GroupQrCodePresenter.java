/*
 * Presenter bound to GroupQrCodeActivity that adds nothing to XPresent.
 */
package com.syvanix.oa.relationship.group.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.relationship.group.activity.GroupQrCodeActivity;

public class GroupQrCodePresenter extends XPresent<GroupQrCodeActivity> {
}
