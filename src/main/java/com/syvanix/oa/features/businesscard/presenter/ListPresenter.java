/*
 * Backs the card list fragment: keyword search, adding a card, deleting a row, and copying a card
 * into the device contacts. getVCardList reports its outcome through three separate fragment
 * callbacks: loadList on a "200" response, loadFail on error and noNet when there is no network.
 * addVCard, on success, posts an InformBean and reloads the whole list with an empty keyword.
 * getDetail fetches the full card and, if the fragment still has a Context, passes its fields to
 * addContact. addContact opens the system insert-contact screen with those fields filled in.
 */
package com.syvanix.oa.features.businesscard.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.InformBean;
import com.syvanix.oa.bean.VCardBean;
import com.syvanix.oa.bean.VCardSimpleBean;
import com.syvanix.oa.features.businesscard.VCardListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ListPresenter extends XPresent<VCardListFragment> {

    /**
     * Sent as the "keyword" field. addVCard calls this with "" to refresh the list.
     */
    public void getVCardList(String query) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("keyword", query);
        getV().sendRequest(DevRing.httpManager()
                .getService(ApiService.class)
                .postVCardList(requestMap), new AuthObserver<BaseResponse<List<VCardSimpleBean>>>() {
            @Override
            public void onResult(BaseResponse<List<VCardSimpleBean>> response) {
                super.onResult(response);
                if (response.getCode().equals("200")) {
                    // The list is passed to the fragment unchanged. A non-200 code calls neither
                    // loadList nor loadFail, so the fragment gets no callback.
                    getV().loadList(response.getData());
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                getV().loadFail();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                getV().noNet();
            }
        });
    }

    public void addVCard(Map<String, String> requestMap) {
        getV().sendRequest(DevRing.httpManager()
                .getService(ApiService.class)
                .addVCard(requestMap), new AuthObserver<BaseResponse<String>>() {
            @Override
            public void onResult(BaseResponse<String> response) {
                super.onResult(response);
                if (response.getCode().equals("200")) {
                    EventBus.getDefault().post(new InformBean());
                    // The list is reloaded with an empty keyword after a successful add, so any
                    // search filter in use is not carried over.
                    getVCardList("");
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * The id identifies the card on the server. The position is held by the callback so that
     * delSuccess can remove the matching row once the server confirms.
     */
    public void delete(String id, int position) {
        getV().showLoading("删除中...");
        getV().sendRequest(DevRing.httpManager()
                .getService(ApiService.class)
                .deleteVCard(id), new AuthObserver<BaseResponse<String>>() {
            @Override
            public void onResult(BaseResponse<String> response) {
                super.onResult(response);
                if (response.getCode().equals("200")) {
                    // The event is posted before delSuccess, as in the detail screen's delete.
                    EventBus.getDefault().post(new InformBean());
                    getV().delSuccess(position);
                }
                // This runs for every result, success or not. Null or empty messages are skipped.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    ToastUtils.showShort(response.getMessage());
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }
        });
    }

    public void getDetail(String id) {
        getV().showLoading("加载中...");
        getV().sendRequest(DevRing.httpManager()
                .getService(ApiService.class)
                .getVCardDetail(id), new AuthObserver<BaseResponse<VCardBean>>() {
            @Override
            public void onResult(BaseResponse<VCardBean> response) {
                super.onResult(response);
                if (response.getCode().equals("200")) {
                    VCardBean bean = response.getData();
                    // A fragment that is no longer attached returns null from getContext. In that
                    // case the contact screen is not opened, though the dialog still closes in
                    // onComplete.
                    if (getV().getContext() != null) {
                        addContact(getV().getContext(), bean.getName(), bean.getMobile(), bean.getTel(),
                                bean.getCompanyFullName(), bean.getPostName(), bean.getEmail(),
                                bean.getAddress());
                    }
                } else {
                    // Only failed responses toast here. On success, the contact screen is the
                    // visible result.
                    ToastUtils.showShort(response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // The dialog is dismissed in both onError and onComplete.
                getV().dismissLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

    /**
     * Builds an ACTION_INSERT intent on Contacts.CONTENT_URI with the card fields as Insert
     * extras. The mobile number is the primary phone and the job title goes to JOB_TITLE. The
     * contacts app shows the filled-in form, and this code writes nothing to the contacts store
     * itself.
     */
    private void addContact(Context context, String name, String mobile, String tel, String company, String job, String email, String address) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_INSERT, uri);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
        // The landline goes in as the secondary number, typed as a work phone.
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, tel);
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, job);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
        context.startActivity(intent);
    }

}
