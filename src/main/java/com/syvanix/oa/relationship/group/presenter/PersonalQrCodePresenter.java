package com.syvanix.oa.relationship.group.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.relationship.group.activity.PersonQrCodeActivity;

/**
 * Has no requests of its own. It only binds PersonQrCodeActivity to the XPresent base.
 */
public class PersonalQrCodePresenter extends XPresent<PersonQrCodeActivity> {
}
