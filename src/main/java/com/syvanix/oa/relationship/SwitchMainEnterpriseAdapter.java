/*
 * Binds each enterprise row to its name and a status badge. An empty main tenant id shows a
 * blue-outlined "设为主企业" action, the same rows the activity's click handler acts on. Any other row
 * shows a filled "主企业" badge.
 */
package com.syvanix.oa.relationship;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.LiteObtainEnterpriseBean;

import java.util.List;

public class SwitchMainEnterpriseAdapter extends BaseQuickAdapter<LiteObtainEnterpriseBean, BaseViewHolder> {

    /**
     * Used only to resolve color resources while binding rows.
     */
    private Context context;


    public SwitchMainEnterpriseAdapter(Context context, List<LiteObtainEnterpriseBean> data) {
        // Each row inflates item_switch_mainenterprise; the passed list becomes the adapter's
        // backing data.
        super(R.layout.item_switch_mainenterprise, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiteObtainEnterpriseBean item) {
        helper.setText(R.id.tv_enterprise_name, item.getEnterpriseName());
        TextView tvStatus = helper.getView(R.id.tv_status);
        // Both branches set text, color and background, so a recycled row never keeps the other
        // state's styling.
        if (TextUtils.isEmpty(item.getMainTenantId())) {
            tvStatus.setText("设为主企业");
            tvStatus.setTextColor(context.getResources().getColor(R.color.colorBlue));
            tvStatus.setBackgroundResource(R.drawable.btn_blue_round_stroke_small);
        } else {
            tvStatus.setText("主企业");
            tvStatus.setTextColor(context.getResources().getColor(R.color.white));
            tvStatus.setBackgroundResource(R.drawable.btn_blue_round);
        }
    }


}
