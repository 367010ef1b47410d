package com.syvanix.oa.lite_app.login.reighter.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.lite_app.login.reighter.activity.NoCompanyActivity;

/**
 * @USE 未加入企业提示
 */
public class NoCompanyPresenter extends XPresent<NoCompanyActivity> {
}
