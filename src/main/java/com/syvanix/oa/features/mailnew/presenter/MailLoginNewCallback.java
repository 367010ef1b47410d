/*
 * Handles the result of a mail login. On success it records the account as the current one, saves
 * it, registers it with AccountUtils and tells the presenter's view. On failure it tells the view
 * and hides the loading indicator. Each view call first checks that the presenter still has a
 * view.
 */
package com.syvanix.oa.features.mailnew.presenter;

import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.callback.LoginCallback;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.utils.AccountUtils;

class MailLoginNewCallback implements LoginCallback {

    /**
     * passwordEncrypt is stored into MailAccount as given; it is not transformed here.
     */
    final String account, passwordEncrypt;
    final MailLoginNewPresenter presenter;

    MailLoginNewCallback(MailLoginNewPresenter presenter, String account, String passwordEncrypt) {
        this.presenter = presenter;
        this.account = account;
        this.passwordEncrypt = passwordEncrypt;
    }

    @Override
    public void success(MailSession session) {
        MailAccount mailAccount = new MailAccount();
        mailAccount.setAccount(account);
        mailAccount.setPassword(passwordEncrypt);
        // The login account also serves as the user name.
        mailAccount.setUserName(account);
        mailAccount.setUserId(DataManager.getUserId());

        MailUtils.setCurrentLoginAccount(mailAccount);
        MailUtils.saveAccount(mailAccount);
        AccountUtils.addAccount(mailAccount.getAccount(), 2);

        if (presenter.getV() != null) {
            presenter.getV().loginSuccess();
        }
    }

    @Override
    public void fail() {
        if (presenter.getV() != null) {
            presenter.getV().loginFail();
            presenter.getV().dismissLoading();
        }
    }
}
