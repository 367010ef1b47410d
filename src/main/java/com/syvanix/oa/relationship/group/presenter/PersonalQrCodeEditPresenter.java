/*
 * Runs the requests for the personal card edit screen: load the saved card configuration, list the
 * available backgrounds, and save a changed configuration. Each callback dismisses the loading
 * view first. getConfig gives the view a CardConfigBean on a result or an error, either the
 * server's data on code "200" or an empty one otherwise, so the screen can fall back to defaults.
 * listBackground updates the view only on "200". saveConfig calls saveConfigSuccess on "200" and
 * shows the server or error message otherwise.
 */
package com.syvanix.oa.relationship.group.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.CardBackgroundBean;
import com.syvanix.oa.bean.CardConfigBean;
import com.syvanix.oa.relationship.group.activity.PersonQrCodeEditActivity;

import java.util.List;

public class PersonalQrCodeEditPresenter extends XPresent<PersonQrCodeEditActivity> {


    /**
     * No-network and a null response are the only paths that call getConfigSuccess with nothing,
     * leaving the screen as it is.
     */
    public void getConfig() {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).getCardConfig(), new AuthObserver<BaseResponse<CardConfigBean>>() {
            @Override
            public void onResult(BaseResponse<CardConfigBean> response) {
                super.onResult(response);
                getV().dismissLoading();
                if (response != null) {
                    if ("200".equals(response.getCode())) {
                        getV().getConfigSuccess(response.getData());
                    } else {
                        // A non-200 code still gives the view a fresh empty config, so the editor
                        // opens with default values instead of waiting.
                        getV().getConfigSuccess(new CardConfigBean());
                    }
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                getV().dismissLoading();
                // An error also falls back to an empty config, with no toast.
                getV().getConfigSuccess(new CardConfigBean());
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                super.noNetWork();
            }
        });
    }

    // 查询名片背景信息
    public void listBackground() {
        // The list is passed to the view only on "200". Other codes, errors and no network only
        // dismiss loading, so any list already shown stays.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).listCardBackground(), new AuthObserver<BaseResponse<List<CardBackgroundBean>>>() {
            @Override
            public void onResult(BaseResponse<List<CardBackgroundBean>> response) {
                super.onResult(response);
                getV().dismissLoading();
                if (response != null) {
                    if ("200".equals(response.getCode())) {
                        getV().listBackgroundSuccess(response.getData());
                    }
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                super.noNetWork();
            }
        });
    }


    /**
     * 保存名片配置
     */
    public void saveConfig(CardConfigBean cardConfigBean) {
        // The whole bean goes to modifyCardConfig as the new configuration.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).modifyCardConfig(cardConfigBean), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                getV().dismissLoading();
                if (response != null) {
                    if ("200".equals(response.getCode())) {
                        getV().saveConfigSuccess();
                    } else {
                        // A rejected save shows the server's message and does not call
                        // saveConfigSuccess, so the view stays on the editor.
                        ToastUtils.showShort(response.getMessage());
                    }
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                getV().dismissLoading();
                // Shows the raw error string from the observer.
                ToastUtils.showShort(error);

            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                // No-network dismisses loading and shows a fixed message before the base class
                // runs.
                ToastUtils.showShort("网络不可用");
                super.noNetWork();
            }
        });
    }


}
