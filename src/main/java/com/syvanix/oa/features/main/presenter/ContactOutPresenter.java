/*
 * Fetches the business cards that match a keyword for FragmentOutsideContact. getVCardList puts
 * the keyword in a map, sends it through the view's sendRequest, and on a "200" code passes the
 * returned list to loadList. Any other code shows nothing. The error, completion and no-network
 * overrides only call their superclass, so those outcomes are left entirely to AuthObserver.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.VCardSimpleBean;
import com.syvanix.oa.features.main.FragmentOutsideContact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactOutPresenter extends XPresent<FragmentOutsideContact> {
    public void getVCardList(String filter) {
        Map<String, String> request = new HashMap<>();
        // filter is stored as given; a null or empty keyword is passed through unchanged.
        request.put("keyword", filter);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).postVCardList(request),
                new AuthObserver<BaseResponse<List<VCardSimpleBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<VCardSimpleBean>> baseBean) {
                        super.onResult(baseBean);
                        // The list goes to loadList as is, even if null, and no default list is
                        // loaded for other codes.
                        if(baseBean.getCode().equals("200")){
                            List<VCardSimpleBean> data = baseBean.getData();
                            getV().loadList(data);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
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
