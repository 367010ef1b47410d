/*
 * Turns each system contact into a name and phone number pair, then posts the whole list with the
 * token through the Lite_API getpilfriend call. The request goes out through the view's
 * sendRequest. Every callback dismisses the view's loading indicator. A code of "200" also
 * notifies the view of success, and the server's message is toasted whether or not the call
 * succeeded.
 */
package com.syvanix.oa.relationship.friend.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.ContactFriendBean;
import com.syvanix.oa.entity.SystemContactBean;
import com.syvanix.oa.relationship.friend.activity.AddFriendByContactActivity;

import java.util.ArrayList;
import java.util.List;

public class AddFriendByContactPresenter extends XPresent<AddFriendByContactActivity> {

    public void getpilfriend(String token, List<SystemContactBean> systemContactBeans) {
        // An empty contact list still sends a request, with an empty list.
        List<ContactFriendBean> list = new ArrayList<>();
        for (SystemContactBean bean : systemContactBeans) {
            ContactFriendBean contactFriendBean = new ContactFriendBean(bean.getFullName(), bean.getPhoneNum());
            list.add(contactFriendBean);
        }
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).getpilfriend(token, list),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        getV().dismissLoading();
                        // A null response dismisses the loading indicator but shows no toast and
                        // does not notify the view.
                        if (response != null) {
                            if ("200".equals(response.getCode())) {
                                getV().getpilfriendSucces();
                                ToastUtils.showShort(response.getMessage());
                            } else {
                                ToastUtils.showShort(response.getMessage());
                            }

                        }

                    }

                    @Override
                    public void onError(String exception) {
                        super.onError(exception);
                        getV().dismissLoading();
                        ToastUtils.showShort(exception);

                    }

                    @Override
                    public void noNetWork() {
                        // Loading is dismissed and the toast shown before the base handling runs.
                        getV().dismissLoading();
                        ToastUtils.showShort("网络不可用");
                        super.noNetWork();
                    }
                });
    }


}
