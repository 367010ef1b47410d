/*
 * Signs the current mail account in through the mail provider library, and loads staff records
 * from the local database. login reads the saved account, fetches the server's mail
 * configurations, and picks the one for the address's domain. It builds a receiver and sender
 * protocol pair from that configuration and hands it to MailManager.login. On success the account
 * is made current, saved and registered. getAllDataFromDB reads staff rows on a worker thread and
 * passes any it finds to the view.
 */
package com.syvanix.oa.features.main.presenter;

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
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.FragmentMail;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.AccountUtils;
import com.syvanix.oa.utils.DaoHelper;

import java.util.ArrayList;
import java.util.List;

public class MailPresenter extends XPresent<FragmentMail> {
    public void getReceivedMailList(String account, String password, String pageNum, String pageSize) {

    }

    /**
     * showDialog controls both loading messages and is passed to loginSuccess. The current account
     * must exist and its address must contain "@", because indexOf would return -1 and substring
     * would throw.
     */
    public void login(boolean showDialog) {
        if (showDialog) {
            getV().showLoading("加载中...");
        }
        MailAccount account = MailUtils.getCurrentLoginAccount();
        String userName = account.getAccount();
        String passwd = account.getPassword();
        // 邮箱后缀，含 "@"
        String suffix = userName.substring(userName.indexOf("@"));

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getMailConfig(),
                new AuthObserver<BaseResponse<List<MailConfigBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<MailConfigBean>> object) {

                        super.onResult(object);

                        // The suffix keeps its "@", so substring(1) strips it for the lookup. For
                        // example, "name@x" gives suffix "@x", and configurations are searched for
                        // "x".
                        MailConfigBean suiableConfigBean = MailUtils.getConfigBySuffix(object.getData(), suffix.substring(1));
                        // With no matching configuration the fragment gets loginFail, the dialog
                        // is hidden, and MailManager is never called.
                        if(suiableConfigBean == null) {

                            getV().loginFail();
                            getV().dismissLoading();
                            return;

                        }

                        // One session protocol links the receiver and sender objects. The switch
                        // fills them in place after they are attached.
                        MailSessionProtocol protocol = new MailSessionProtocol();
                        MailProtocol receiverProtocol = new MailProtocol();
                        MailProtocol sendProcotol = new MailProtocol();
                        protocol.setReceiver(receiverProtocol);
                        protocol.setSender(sendProcotol);

                        // The configured auth type picks the protocol family: 0 builds an imap
                        // receiver with an smtp sender, 1 builds exchange, and 2 builds net. Any
                        // other value leaves both protocols unnamed. For each server, encryption
                        // type 4 maps to SSL and every other value maps to NONE.
                        switch (suiableConfigBean.getSendEmailAuthType()) {

                            // imap
                            case 0:

                                receiverProtocol.setName("imap");
                                receiverProtocol.setHost(suiableConfigBean.getReceiveServerAddress());
                                receiverProtocol.setPort(suiableConfigBean.getReceiveServerPort());
                                receiverProtocol.setSuffix(suffix.substring(1));
                                receiverProtocol.setEncryptionType(suiableConfigBean.getReceiveServerEncryptionType() == 4 ?
                                        MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);

                                sendProcotol.setName("smtp");
                                sendProcotol.setHost(suiableConfigBean.getSendServerAddress());
                                sendProcotol.setPort(suiableConfigBean.getSendServerPort());
                                sendProcotol.setSuffix(suffix.substring(1));
                                sendProcotol.setEncryptionType(suiableConfigBean.getSendServerEncryptionType() == 4 ?
                                        MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);

                                break;

                            // exchange
                            case 1:

                                // Exchange sets only a name and a host on both sides, and both use
                                // the receive server address. No port, suffix or encryption type
                                // is set.
                                receiverProtocol.setName("exchange");
                                receiverProtocol.setHost(suiableConfigBean.getReceiveServerAddress());

                                sendProcotol.setName("exchange");
                                sendProcotol.setHost(suiableConfigBean.getReceiveServerAddress());

                                break;

                            // net
                            case 2:

                                receiverProtocol.setName("net");
                                receiverProtocol.setHost(suiableConfigBean.getReceiveServerAddress());
                                receiverProtocol.setPort(suiableConfigBean.getReceiveServerPort());
                                receiverProtocol.setSuffix(suffix.substring(1));
                                receiverProtocol.setEncryptionType(suiableConfigBean.getReceiveServerEncryptionType() == 4 ?
                                        MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);

                                sendProcotol.setName("net");
                                sendProcotol.setHost(suiableConfigBean.getSendServerAddress());
                                sendProcotol.setPort(suiableConfigBean.getSendServerPort());
                                sendProcotol.setSuffix(suffix.substring(1));
                                sendProcotol.setEncryptionType(suiableConfigBean.getSendServerEncryptionType() == 4 ?
                                        MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);

                                break;
                        }

                        // MailManager takes a list, but only this single candidate session is
                        // offered.
                        List<MailSessionProtocol> protocolList = new ArrayList<>();
                        protocolList.add(protocol);

                        if (showDialog) {
                            // The second message replaces the earlier "加载中..." once the
                            // configuration is resolved.
                            getV().showLoading("登录中...");
                        }
                        MailManager.login(userName, passwd, protocolList, new LoginCallback() {

                            @Override
                            public void success(MailSession session) {

                                // A fresh account is built from the captured credentials plus the
                                // app user id from DataManager, and it replaces the one read at
                                // the start.
                                MailAccount account = new MailAccount();
                                account.setAccount(userName);
                                account.setPassword(passwd);
                                account.setUserName(userName);
                                account.setUserId(DataManager.getUserId());

                                MailUtils.setCurrentLoginAccount(account);
                                MailUtils.saveAccount(account);
                                // The account is also registered through AccountUtils.addAccount
                                // with type 2.
                                AccountUtils.addAccount(account.getAccount(), 2);

                                // The library may call back after the fragment is detached, so the
                                // view is checked before use.
                                if (getV() != null) {
                                    getV().loginSuccess(showDialog);
                                    getV().dismissLoading();
                                }
                            }

                            @Override
                            public void fail() {
                                if (getV() != null) {
                                    getV().loginFail();
                                    getV().dismissLoading();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String message) {

                        super.onError(message);

                        // A configuration request error only hides the dialog; loginFail is not
                        // called on this path.
                        if (getV() != null) {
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

    /**
     * The query runs on a new raw Thread, so loadAllData is called on that worker thread, not the
     * main thread. An empty or null result returns silently.
     */
    public void getAllDataFromDB() {
        new Thread(() -> {
            // Staff rows come back in ascending employee-number order.
            List<StaffBean> staffBeanList = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                    .orderAsc(StaffBeanDao.Properties.EmployeeNo).list();

            if (staffBeanList == null || staffBeanList.size() <= 0) {
                return;
            }
            if (getV() != null) {
                getV().loadAllData(staffBeanList);
            }


        }).start();
    }
}
