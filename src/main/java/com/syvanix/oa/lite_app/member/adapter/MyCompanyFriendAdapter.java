package com.syvanix.oa.lite_app.member.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.CompanyGroupBean;

/**
 * The groups of outside companies, one row with the group's name each.
 */
public class MyCompanyFriendAdapter extends BaseQuickAdapter<CompanyGroupBean, BaseViewHolder> {

    public MyCompanyFriendAdapter() {
        super(R.layout.item_my_company_unit);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyGroupBean item) {
        helper.setText(R.id.tv_content, item.getSortName());
    }
}
