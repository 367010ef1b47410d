/*
 * Logs a user into a mail account in two stages. First it fetches the mail server configurations
 * over HTTP and picks the entry whose domain matches the address. From that entry it builds one
 * receive/send protocol pair and passes it to MailManager.login. On success it makes the account
 * current, saves it, records it in account history, and only then tells the view. Every failure
 * path shows a message and dismisses the loading indicator, whose text changes between the two
 * stages.
 */
package com.syvanix.oa.features.mail.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailProtocol;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.ralvelor.mailprovider.callback.LoginCallback;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.MailConfigBean;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.features.mail.FragmentMailLogin;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginPresenter extends XPresent<FragmentMailLogin> {
    //登陆方法
    public void login(String account, String password) {
        getV().showLoading("加载中...");

        String suffix = account.substring(account.indexOf("@"));
        // The alias domain only changes which configuration is looked up. The receiver and sender
        // suffixes below still come from the address as typed.
        if (account.endsWith("mail-alias.example")) {
            suffix = "@mail-main.example";
        }
        // The anonymous observer can only capture an effectively final variable, so the reassigned
        // suffix is copied here.
        String finalSuffix = suffix;
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getMailConfig(),new AuthObserver<BaseResponse<List<MailConfigBean>>>() {
            @Override
            public void onResult(BaseResponse<List<MailConfigBean>> listBaseResponse) {
                super.onResult(listBaseResponse);
                // substring(1) drops the '@', so the lookup key is a bare domain such as
                // "corp.example". A null result means no configuration matches.
                MailConfigBean bean = MailUtils.getConfigBySuffix(listBaseResponse.getData(),finalSuffix.substring(1));
                if(bean == null){
                    getV().loginFail("不支持该邮箱格式，请去企业管理端配置");
                    getV().dismissLoading();
                    return;
                }
                MailSessionProtocol sessionProtocol = new MailSessionProtocol();
                MailProtocol receiver = new MailProtocol();//收
                MailProtocol sender = new MailProtocol();//发
                sessionProtocol.setReceiver(receiver);
                sessionProtocol.setSender(sender);
                // The auth type chooses the protocol names. For types 0 and 2, an encryption code
                // of 4 maps to SSL and any other code to none. Any other type value leaves both
                // protocols unnamed, yet login is still attempted.
                switch (bean.getSendEmailAuthType()) {
                    case 0://IMAP+SMTP
                        receiver.setName("imap");
                        receiver.setHost(bean.getReceiveServerAddress());
                        receiver.setPort(bean.getReceiveServerPort());
                        receiver.setSuffix(account.substring(account.indexOf("@")).substring(1));
                        receiver.setEncryptionType(bean.getReceiveServerEncryptionType() == 4 ? MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);
                        sender.setName("smtp");
                        sender.setHost(bean.getSendServerAddress());
                        sender.setPort(bean.getSendServerPort());
                        sender.setSuffix(account.substring(account.indexOf("@")).substring(1));
                        sender.setEncryptionType(bean.getSendServerEncryptionType() == 4 ? MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);
                        break;
                    case 1://exchange
                        // Exchange uses only the receive server address, for both directions, with
                        // no port, suffix or encryption set.
                        receiver.setName("exchange");
                        receiver.setHost(bean.getReceiveServerAddress());
                        sender.setName("exchange");
                        sender.setHost(bean.getReceiveServerAddress());
                        break;
                    case 2://net
                        receiver.setName("net");
                        receiver.setHost(bean.getReceiveServerAddress());
                        receiver.setPort(bean.getReceiveServerPort());
                        receiver.setSuffix(account.substring(account.indexOf("@")).substring(1));
                        receiver.setEncryptionType(bean.getReceiveServerEncryptionType() == 4 ? MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);
                        sender.setName("net");
                        sender.setHost(bean.getSendServerAddress());
                        sender.setPort(bean.getSendServerPort());
                        sender.setSuffix(account.substring(account.indexOf("@")).substring(1));
                        sender.setEncryptionType(bean.getSendServerEncryptionType() == 4 ? MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);
                        break;
                }
                // MailManager.login takes a list, but this always passes exactly one session
                // protocol.
                List<MailSessionProtocol> sessionProtocols = new ArrayList<>();
                sessionProtocols.add(sessionProtocol);
                getV().showLoading("登录中...");
                MailManager.login(account, password, sessionProtocols, new LoginCallback() {
                    @Override
                    public void success(MailSession mailSession) {
                        MailAccount mailAccount = new MailAccount();
                        mailAccount.setAccount(account);
                        mailAccount.setPassword(password);
                        // The user name is filled with the email address itself.
                        mailAccount.setUserName(account);
                        mailAccount.setUserId(DataManager.getUserId());
                        MailUtils.setCurrentLoginAccount(mailAccount);
                        MailUtils.saveAccount(mailAccount);
                        //存储账号记录
                        AccountUtils.addAccount(mailAccount.getAccount(), 2);
                        // The callback may arrive after the view has detached, so each view call
                        // is guarded.
                        if(getV() != null){
                            getV().loginSuccess();
                            getV().dismissLoading();
                        }
                    }

                    @Override
                    public void fail() {
                        if(getV() != null){
                            getV().loginFail("账号或密码错误");
                            getV().dismissLoading();
                        }
                    }
                });
            }

            @Override
            public void onError(String message) {
                // A failure to fetch the configuration is reported separately from bad
                // credentials, which are handled in the login callback.
                super.onError(message);
                if(getV() != null){
                    getV().loginFail("获取配置发生异常，请检查服务器连接");
                    getV().dismissLoading();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }
}
