/*
 * Searches the business-card list by keyword and hands results to FragmentCommunicate. Code "200"
 * passes the returned list to loadList. A transport error calls loadFail and a missing network
 * calls noNet, so the fragment gets one of these three outcomes or nothing on other codes.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.VCardSimpleBean;
import com.syvanix.oa.features.main.FragmentCommunicate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunicatePresenter extends XPresent<FragmentCommunicate> {

    public void getVCardList(String keyword) {
        Map<String, String> map = new HashMap<>();
        // The keyword is sent under the "keyword" key exactly as passed.
        map.put("keyword", keyword);

        getV().sendRequest(DevRing.httpManager()
                        .getService(ApiService.class)
                        .postVCardList(map),
                new AuthObserver<BaseResponse<List<VCardSimpleBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<VCardSimpleBean>> response) {
                        super.onResult(response);
                        // Replies with any other code are ignored, and the view gets no callback.
                        if (response.getCode().equals("200")) {
                            getV().loadList(response.getData());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // The fragment's failure state is shown after the base error handling
                        // runs.
                        getV().loadFail();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        // The no-network state goes to the view separately from the load failure
                        // above.
                        getV().noNet();
                    }
                });
    }

}
