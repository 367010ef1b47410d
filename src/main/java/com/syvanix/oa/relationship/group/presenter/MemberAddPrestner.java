/*
 * Presenter bound to MemberAddActivity that adds nothing to XPresent.
 */
package com.syvanix.oa.relationship.group.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.relationship.group.activity.MemberAddActivity;

public class MemberAddPrestner extends XPresent<MemberAddActivity> {
}
