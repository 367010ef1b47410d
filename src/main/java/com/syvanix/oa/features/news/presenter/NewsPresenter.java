/*
 * Fetches one page of news for a category and keyword and hands the result to the FragmentNews
 * view: page 1 replaces the list and any other page is appended. A non-"200" code, missing data,
 * an error or no network goes to loadMoreFail, and onComplete calls loadComplete to end the
 * refresh and load-more indicators.
 */
package com.syvanix.oa.features.news.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.response.NewsResponse;
import com.syvanix.oa.features.news.fragment.FragmentNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsPresenter extends XPresent<FragmentNews> {
    /**
     * pageNo is 1-based and decides replace versus append. typeId is sent as the "code" field.
     */
    public void getNewsData(int pageNo, int pageSize, int typeId, String keyword) {
        // The server's field names, as HomePresenter.getNewsData sends them.
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageNo);
        params.put("limit", pageSize);
        params.put("keyword", keyword);
        params.put("code", typeId);

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getNewsList(params), new AuthObserver<BaseResponse<NewsResponse>>() {
            @Override
            public void onResult(BaseResponse<NewsResponse> response) {
                super.onResult(response);
                // The code is compared as the string "200". Null data counts as a failure even
                // when the code is 200.
                if ("200".equals(response.getCode()) && response.getData() != null) {
                    List<NewsResponse.NewsBean> rows = response.getData().getRows();
                    // Null rows become an empty list, so the view's size check and addAll always
                    // get a list, and an empty page 1 shows the empty view.
                    if (rows == null) {
                        rows = new ArrayList<>();
                    }
                    // Uses the pageNo passed into this call, so the branch matches the page that
                    // was requested, not the fragment's current counter.
                    if (pageNo == 1) {
                        getV().loadData(rows, response.getData().getTotal());
                    } else {
                        getV().loadMoreData(rows, response.getData().getTotal());
                    }
                } else {
                    getV().loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().loadComplete();
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                getV().loadMoreFail();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                getV().loadMoreFail();
            }
        });
    }
}
