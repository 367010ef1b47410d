/*
 * Presenter bound to IMSelectSearchActivity that adds nothing to XPresent.
 */
package com.syvanix.oa.relationship.group.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.relationship.group.activity.IMSelectSearchActivity;

public class IMSelectSearchPresenter extends XPresent<IMSelectSearchActivity> {
}
