/*
 * Fetches one page of news items of a given type for FragmentHomeNews and passes the rows to
 * loadData when the reply succeeds.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.response.NewsResponse;
import com.syvanix.oa.features.main.FragmentHomeNews;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯页
 */

public class HomeNewsPresenter extends XPresent<FragmentHomeNews> {

    public void getNewsData(int page, int limit,int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        // keyword is always sent as an empty string, and the type argument travels under the key
        // code.
        params.put("keyword", "");
        params.put("code", type);

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getNewsList(params), new AuthObserver<BaseResponse<NewsResponse>>() {
            @Override
            public void onResult(BaseResponse<NewsResponse> response) {
                super.onResult(response);
                // Rows reach the view only when the code is "200" and both data and rows are
                // non-null; any other reply leaves the view unchanged, with no default load.
                if ("200".equals(response.getCode()) && response.getData() != null && response.getData().getRows() != null) {
                    getV().loadData(response.getData().getRows());
                }
            }
        });
    }
}
