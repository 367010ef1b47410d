/*
 * Presenter bound to the friend list screen, adding nothing to the base presenter.
 */
package com.syvanix.oa.relationship.friend.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.relationship.friend.FriendListActivity;

public class FriendListPresenter extends XPresent<FriendListActivity> {
}
