/*
 * The same staff search as the plain company structure search, but used to pick a person. The
 * structure is fetched once with a blocking call, flattened into sourceList through
 * collectEmployees, and filtered by name on each query. Selecting a result does not open a
 * profile. It returns the chosen StaffBean to the caller as an activity result and closes the
 * search.
 */
package com.syvanix.oa.features.search.data;

import android.app.Activity;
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
import com.syvanix.oa.features.search.EasySearchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 公司人员结构模糊搜索,用于人员选择
 */
public class CompanyStructureSelectSearchDataProvider extends SimpleEasySearchDataProvider<StaffBean> {
    /**
     * Intent extra key under which the selected StaffBean is returned in the result Intent.
     */
    public static final String EXTRA_SELECT = "extra_select";

    /**
     * Flattened staff cache. It stays null until a fetch returns code 200 with a non-empty
     * structure, and the next query tries again.
     */
    private List<StaffBean> sourceList;

    @Override
    public List<EasySearchItemEntity<StaffBean>> filterData(EasySearchActivity act, String query) {
        // An empty query yields no results and skips the fetch entirely.
        if (query.isEmpty()) return Collections.emptyList();

        if (sourceList == null) buildSourceList();
        if (sourceList == null) return Collections.emptyList();

        List<StaffBean> list = new ArrayList<>();

        for (StaffBean o : sourceList) {
            if (o.getName() != null && o.getName().contains(query)) {
                list.add(o);
            }
        }

        List<EasySearchItemEntity<StaffBean>> data = new ArrayList<>();
        for (StaffBean o : list) {
            EasySearchItemEntity<StaffBean> bean = new EasySearchItemEntity<>();
            bean.setName(o.getName());

            String portraitUrl = o.getPortraitUrl();
            // Uses the portrait URL when present; otherwise uses the default head image as an
            // android.resource URI built from the package name and resource id.
            if(portraitUrl!=null && !portraitUrl.isEmpty()) {
                bean.setImgUri(Uri.parse(portraitUrl));
            }else {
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
        Intent intent = new Intent();
        // putExtra with a bean compiles only if StaffBean is Serializable or Parcelable, so the
        // type must stay one of them.
        intent.putExtra(EXTRA_SELECT, bean);
        // RESULT_OK and this Intent go to the activity that started the search for a result. They
        // are delivered once finish() runs below.
        act.setResult(Activity.RESULT_OK, intent);
        KeyboardUtils.hideSoftInput(act);
        act.finish();
    }
}
