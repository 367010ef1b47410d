/*
 * Binds team rows showing each corps name, and registers the manage_item and tvDel views as
 * child-click targets, so the owner handles both through the adapter's child-click listener.
 */
package com.syvanix.oa.lite_app.member.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ContactTeamBean;

import java.util.List;

public class MyTeamAdapter extends BaseQuickAdapter<ContactTeamBean, BaseViewHolder> {

    public MyTeamAdapter(List<ContactTeamBean> list) {
        super(R.layout.home, list);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ContactTeamBean bean) {
        viewHolder.setText(R.id.hao_name, bean.getCorpsName());
        viewHolder.addOnClickListener(R.id.manage_item);
        viewHolder.addOnClickListener(R.id.tvDel);
    }
}
