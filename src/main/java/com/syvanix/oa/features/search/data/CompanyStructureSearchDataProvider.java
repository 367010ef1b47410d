/*
 * Fuzzy search over the staff in the company structure tree. The first non-empty query fetches the
 * structure with one blocking request. AddressBookPresenter.collectEmployees flattens its
 * employees into sourceList, which is kept for later queries. Each query keeps the staff whose
 * name contains the text and shows each person's portrait URL or a default head image. Selecting a
 * person opens their profile by user id and closes the search.
 */
package com.syvanix.oa.features.search.data;

import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.bean.CompanyStructureBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.addressbook.presenter.AddressBookPresenter;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.search.EasySearchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 公司人员结构模糊搜索
 */
public class CompanyStructureSearchDataProvider extends SimpleEasySearchDataProvider<StaffBean> {
    /**
     * Flattened staff list. It is null until a fetch succeeds with data, so an empty or failed
     * fetch is retried on the next query.
     */
    private List<StaffBean> sourceList;

    @Override
    public List<EasySearchItemEntity<StaffBean>> filterData(EasySearchActivity act, String query) {
        if (query.isEmpty()) return Collections.emptyList();

        if (sourceList == null) buildSourceList();
        if (sourceList == null) return Collections.emptyList();

        List<StaffBean> list = new ArrayList<>();

        for (StaffBean o : sourceList) {
            // Case-sensitive substring match on the name; staff with a null name never match.
            if (o.getName() != null && o.getName().contains(query)) {
                list.add(o);
            }
        }

        List<EasySearchItemEntity<StaffBean>> data = new ArrayList<>();
        for (StaffBean o : list) {
            EasySearchItemEntity<StaffBean> bean = new EasySearchItemEntity<>();
            bean.setName(o.getName());

            String portraitUrl = o.getPortraitUrl();
            // A null or empty portrait URL falls back to the bundled default head image, addressed
            // as an android.resource URI.
            if (portraitUrl != null && !portraitUrl.isEmpty()) {
                bean.setImgUri(Uri.parse(portraitUrl));
            } else {
                bean.setImgUri(Uri.parse("android.resource://"+AppUtils.getAppPackageName()+"/" + R.mipmap.ic_headimg_default_man));
            }
            bean.setSource(o);
            data.add(bean);
        }
        return data;
    }

    private void buildSourceList() {
        try {
            BaseResponse<List<CompanyStructureBean>> response = DevRing.httpManager()
                    .getService(ApiService.class)
                    .listCompanyStructure()
                    .blockingFirst();
            List<CompanyStructureBean> result = response.getData();

            if (response.getCode().equals("200") && result != null && !result.isEmpty()) {
                // A fresh list is created before collectEmployees fills it. The cache therefore
                // becomes non-null here even if no employee is collected, and no later refetch
                // happens.
                sourceList = new ArrayList<>();
                AddressBookPresenter.collectEmployees(result, sourceList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelect(EasySearchItemEntity<StaffBean> item, EasySearchActivity act) {
        StaffBean bean = item.getSource();
        Intent intent = new Intent(act, UserInfoActivity.class);
        // The profile screen receives only the user id under the "id" extra.
        intent.putExtra("id", bean.getUserId());
        act.startActivity(intent);
        KeyboardUtils.hideSoftInput(act);
        act.finish();
    }
}
