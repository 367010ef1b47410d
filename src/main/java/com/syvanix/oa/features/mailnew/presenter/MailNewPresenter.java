/*
 * Extends MailPresenter for the new mail screen. login() signs in again with the stored current
 * account, and on success saves that account and notifies the view. delAccount() removes an
 * account through the server API, and getAllDataFromDB() loads staff records on a background
 * thread. Each asynchronous callback checks getV() before touching the view, because the view may
 * be detached by the time it runs. getReceivedMailList is left empty.
 */
package com.syvanix.oa.features.mailnew.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailProtocol;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.ralvelor.mailprovider.callback.LoginCallback;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mailnew.FragmentMailNew;
import com.syvanix.oa.features.main.presenter.MailPresenter;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.AccountUtils;
import com.syvanix.oa.utils.DaoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailNewPresenter extends MailPresenter {

    /**
     * MailUtils.getCurrentLoginAccount() must return an account here, because its fields are read
     * without a null check.
     */
    @Override
    public void login(boolean isFlag) {
        MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
        String account = currentLoginAccount.getAccount();
        String password = currentLoginAccount.getPassword();

        // A single session protocol is built, with sender and receiver given the same name, and it
        // is the only entry in the list passed to MailManager.login.
        MailSessionProtocol sessionProtocol = new MailSessionProtocol();
        MailProtocol sender = new MailProtocol();
        MailProtocol receiver = new MailProtocol();//接收方协议
        sessionProtocol.setReceiver(receiver);
        sessionProtocol.setSender(sender);
        sender.setName("netfake");
        receiver.setName("netfake");

        List<MailSessionProtocol> sessionProtocols = new ArrayList<>();//邮件账号协议
        sessionProtocols.add(sessionProtocol);

        // The view must be attached at this point. The loading dialog appears only when the
        // fragment is visible to the user and isFlag is true.
        if (getV().getUserVisibleHint() && isFlag) {
            getV().showLoading("登录中...");
        }
        MailManager.login(account, password, sessionProtocols, new LoginCallback() {
            @Override
            public void success(MailSession session) {
                // Rebuilds the account from the credentials that just worked, then makes it
                // current, saves it and registers it, as MailLoginNewCallback does.
                MailAccount mailAccount = new MailAccount();
                mailAccount.setAccount(account);
                mailAccount.setPassword(password);
                mailAccount.setUserName(account);
                mailAccount.setUserId(DataManager.getUserId());

                MailUtils.setCurrentLoginAccount(mailAccount);
                MailUtils.saveAccount(mailAccount);
                AccountUtils.addAccount(mailAccount.getAccount(), 2);

                if (getV() != null) {
                    // isFlag is passed through so the view can tell which kind of login finished.
                    getV().loginSuccess(isFlag);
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

    /**
     * Sends the account address as the mailAccount parameter. The view must be attached here,
     * since showLoading is called without a check.
     */
    public void delAccount(MailAccount mailAccount) {
        getV().showLoading("删除中...");
        Map<String, Object> param = new HashMap<>();
        param.put("mailAccount", mailAccount.getAccount());
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).delMailAccount(param),
                new AuthObserver<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 response) {
                        super.onResult(response);
                        // On code 200, only a FragmentMailNew view is told of the deletion, and
                        // this method does not dismiss the loading indicator on that path. Any
                        // other code only dismisses it.
                        if (response.getCode() == 200) {
                            if (getV() instanceof FragmentMailNew) {
                                ((FragmentMailNew) getV()).delAccountSuccess(mailAccount);
                            }
                        } else if (getV() != null) {
                            getV().dismissLoading();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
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
                        if (getV() != null) {
                            getV().dismissLoading();
                        }
                    }
                });
    }

    @Override
    public void getAllDataFromDB() {
        // Runs the database query off the main thread. loadAllData is then called on this same
        // worker thread, so the view must move any UI work to the main thread itself.
        new Thread(() -> {
            //本地存储所有员工数据的集合，按照员工工号升序排列
            List<StaffBean> list = DaoHelper.getSession().getStaffBeanDao().queryBuilder().orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
            // With no staff rows, the view is never called.
            if (list == null || list.size() <= 0) {
                return;
            }
            if (getV() != null) {
                getV().loadAllData(list);
            }
        }).start();
    }

    @Override
    public void getReceivedMailList(String type, String oneColor, String box, String mailAccount) {

    }
}
