/*
 * Fuzzy search over the user's company groups. The first non-empty query loads the whole group
 * list with one blocking request and caches it in sourceList, and every query after that filters
 * only that cached list. Groups whose sort name contains the query become search items with a
 * fixed icon. Choosing one opens the group's unit screen and closes the search activity.
 */
package com.syvanix.oa.features.search.data;

import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.CompanyGroupBean;
import com.syvanix.oa.bean.request.PageRequest;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.lite_app.member.MyCompanyUnitActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的公司圈模糊搜索
 */
public class CompanyGroupSearchDataProvider extends SimpleEasySearchDataProvider<CompanyGroupBean> {
    /**
     * Cached group list, filled by buildSourceList. It stays null until a fetch returns code 200
     * with a non-empty list, so a failed or empty fetch is tried again on the next query.
     */
    private List<CompanyGroupBean> sourceList;

    @Override
    public List<EasySearchItemEntity<CompanyGroupBean>> filterData(EasySearchActivity act, String query) {
        if (query.isEmpty()) return Collections.emptyList();

        // The second null check catches a failed or empty fetch, so the filter loop never runs
        // over a null list.
        if (sourceList == null) buildSourceList();
        if (sourceList == null) return Collections.emptyList();

        List<CompanyGroupBean> list = new ArrayList<>();

        for (CompanyGroupBean o : sourceList) {
            // Case-sensitive substring match: the query "Sales" matches "North Sales" but not
            // "sales". Groups with a null sort name are skipped.
            if (o.getSortName() != null && o.getSortName().contains(query)) {
                list.add(o);
            }
        }

        List<EasySearchItemEntity<CompanyGroupBean>> data = new ArrayList<>();
        for (CompanyGroupBean o : list) {
            EasySearchItemEntity<CompanyGroupBean> bean = new EasySearchItemEntity<>();
            bean.setName(o.getSortName());
            // The icon URI is built from the app package name and a fixed numeric resource id.
            bean.setImgUri(Uri.parse("android.resource://"+ AppUtils.getAppPackageName()+"/2131624166"));
            bean.setSource(o);
            data.add(bean);
        }
        return data;
    }

    private void buildSourceList() {
        try {
            PageRequest request = new PageRequest();
            // Page 1 with a limit of Integer.MAX_VALUE asks for every group in a single page, so
            // the local filter sees the whole set.
            request.setLimit(Integer.MAX_VALUE);
            request.setPage(1);
            BaseResponse<List<CompanyGroupBean>> response = DevRing.httpManager()
                    .getService(Lite_API.class)
                    .listCompanyGroup(request)
                    .blockingFirst();
            List<CompanyGroupBean> result = response.getData();

            if (response.getCode().equals("200") && result != null && !result.isEmpty()) {
                sourceList = result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelect(EasySearchItemEntity<CompanyGroupBean> item, EasySearchActivity act) {
        CompanyGroupBean bean = item.getSource();

        act.startActivity(new Intent(act, MyCompanyUnitActivity.class)
                .putExtra("extra_group_id", ""+bean.getId())
                .putExtra("extra_name", bean.getSortName()));

        KeyboardUtils.hideSoftInput(act);

        act.finish();
    }
}
