package com.syvanix.oa.lite_app.member.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.CompanyUnitBean;

/**
 * The companies of one outside group, one row with the enterprise name each.
 */
public class MyCompanyUnitAdapter extends BaseQuickAdapter<CompanyUnitBean, BaseViewHolder> {

    public MyCompanyUnitAdapter() {
        super(R.layout.item_my_company_unit);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyUnitBean item) {
        helper.setText(R.id.tv_content, item.getEnterpriseName());
    }
}
