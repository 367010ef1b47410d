/*
 * Logs in a mail account as a chain of callbacks: encryptText, then addMailAccount with the
 * encrypted password, then MailManager.login. Each step starts only after a code-200 reply to the
 * one before. Any other code or an error goes to fail, which reports loginFail and hides the
 * loading dialog. With no network only the dialog is hidden. Later steps check that the view still
 * exists, since it may be gone when a reply arrives.
 */
package com.syvanix.oa.features.mailnew.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailProtocol;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.mailnew.FragmentMailLoginNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds a mail account on the OA server: the password is first encrypted by the server, the
 * account is bound with the encrypted password, and then a "netfake" session is opened with it.
 * MailLoginNewCallback stores the account and tells the view.
 */
public class MailLoginNewPresenter extends XPresent<FragmentMailLoginNew> {

    public void login(String account, String password) {
        // fail and noNetWork dismiss this dialog; the success path through loginSession does not
        // dismiss it here.
        getV().showLoading("登录中...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).encryptText(password),
                new AuthObserver<BaseResponse2<String>>() {
                    @Override
                    public void onResult(BaseResponse2<String> response) {
                        super.onResult(response);
                        if (response != null && response.getCode() == 200) {
                            // getData() is the encrypted password; the plain password is not used
                            // after this point.
                            bindAccount(account, response.getData());
                        } else {
                            fail();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        fail();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        // Without network only the dialog is hidden, and loginFail is not called,
                        // unlike in fail.
                        if (getV() != null) {
                            getV().dismissLoading();
                        }
                    }
                });
    }

    private void bindAccount(String account, String passwordEncrypt) {
        // The view may have gone while encryptText ran; then nothing more is sent.
        if (getV() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mailAccount", account);
        params.put("password", passwordEncrypt);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).addMailAccount(params),
                new AuthObserver<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 response) {
                        super.onResult(response);
                        if (response != null && response.getCode() == 200) {
                            // The session login gets the same encrypted password that was bound,
                            // not the plain one.
                            loginSession(account, passwordEncrypt);
                        } else {
                            fail();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        fail();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        if (getV() != null) {
                            getV().dismissLoading();
                        }
                    }
                });
    }

    /**
     * The account is bound on the server now, so the session is the server-backed "netfake" one.
     */
    private void loginSession(String account, String passwordEncrypt) {
        // One session protocol with "netfake" for both sending and receiving; the list handed to
        // MailManager.login holds only this entry.
        MailSessionProtocol sessionProtocol = new MailSessionProtocol();
        MailProtocol sender = new MailProtocol();
        MailProtocol receiver = new MailProtocol();
        sessionProtocol.setReceiver(receiver);
        sessionProtocol.setSender(sender);
        sender.setName("netfake");
        receiver.setName("netfake");
        List<MailSessionProtocol> sessionProtocols = new ArrayList<>();
        sessionProtocols.add(sessionProtocol);
        MailManager.login(account, passwordEncrypt, sessionProtocols, new MailLoginNewCallback(this, account, passwordEncrypt));
    }

    private void fail() {
        // Does nothing when the view is already gone, so a late reply after the fragment is
        // released is ignored.
        if (getV() != null) {
            getV().loginFail();
            getV().dismissLoading();
        }
    }

    /**
     * Opened to MailLoginNewCallback, which lives in this package.
     */
    @Override
    protected FragmentMailLoginNew getV() {
        return super.getV();
    }
}
