/*
 * Fuzzy search over the enterprise units inside one company group, identified by the id passed to
 * the constructor. The first non-empty query fetches the group's units with one blocking request
 * and caches them. Each query then keeps the units whose enterprise name contains the text.
 * Results use the item_my_company_unit layout, where dataBindView writes only the name. Selecting
 * a unit opens its contact list with the group id, tenant id and name, then closes the search.
 */
package com.syvanix.oa.features.search.data;

import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.syvanix.oa.R;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.CompanyUnitBean;
import com.syvanix.oa.bean.request.PageRequest;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.lite_app.member.MyCompanyUnitFriendActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 公司圈下的企业单位模糊搜索
 */
public class CompanyUnitSearchDataProvider extends SimpleEasySearchDataProvider<CompanyUnitBean> {
    /**
     * Cached units. This is null until a fetch returns code 200 with data, so a failed or empty
     * fetch is retried on the next query.
     */
    private List<CompanyUnitBean> sourceList;
    /**
     * Company group id whose units are listed; it is sent as the request parameter in
     * buildSourceList.
     */
    private String id;

    public CompanyUnitSearchDataProvider(String id) {
        this.id = id;
    }

    @Override
    public void dataBindView(BaseViewHolder helper, EasySearchItemEntity item) {
        // Binds only the name into tv_content; this row gets no per-item image from this code.
        helper.setText(R.id.tv_content, item.getName());
    }

    @Override
    public List<EasySearchItemEntity<CompanyUnitBean>> filterData(EasySearchActivity act, String query) {
        if (query.isEmpty()) return Collections.emptyList();

        if (sourceList == null) buildSourceList();
        if (sourceList == null) return Collections.emptyList();

        List<CompanyUnitBean> list = new ArrayList<>();

        for (CompanyUnitBean o : sourceList) {
            // Case-sensitive substring match on the enterprise name; null names are skipped.
            if (o.getEnterpriseName() != null && o.getEnterpriseName().contains(query)) {
                list.add(o);
            }
        }

        List<EasySearchItemEntity<CompanyUnitBean>> data = new ArrayList<>();
        for (CompanyUnitBean o : list) {
            EasySearchItemEntity<CompanyUnitBean> bean = new EasySearchItemEntity<>();
            bean.setName(o.getEnterpriseName());
            // The icon URI is built from the app package name and a fixed numeric resource id.
            bean.setImgUri(Uri.parse("android.resource://"+AppUtils.getAppPackageName()+"/2131624167"));
            bean.setSource(o);
            data.add(bean);
        }
        return data;
    }

    private void buildSourceList() {
        try {
            PageRequest request = new PageRequest();
            request.setLimit(Integer.MAX_VALUE);
            request.setPage(1);
            BaseResponse<List<CompanyUnitBean>> response = DevRing.httpManager()
                    .getService(Lite_API.class)
                    .listCompanyByGroupId(id)
                    .blockingFirst();
            List<CompanyUnitBean> result = response.getData();

            if (response.getCode().equals("200") && result != null && !result.isEmpty()) {
                sourceList = result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelect(EasySearchItemEntity<CompanyUnitBean> item, EasySearchActivity act) {
        CompanyUnitBean bean = item.getSource();

        // The extras pass the unit's parent group id, tenant id and enterprise name to the next
        // screen before this search closes.
        act.startActivity(new Intent(act, MyCompanyUnitFriendActivity.class)
                .putExtra("extra_group_id", bean.getParentBusinessCircleId())
                .putExtra("extra_company_id", bean.getTenantId())
                .putExtra("extra_name", bean.getEnterpriseName()));

        KeyboardUtils.hideSoftInput(act);

        act.finish();
    }

    @Override
    public int getLayout() {
        // Overrides the row layout so that dataBindView can find tv_content.
        return R.layout.item_my_company_unit;
    }
}
