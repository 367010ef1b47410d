/*
 * Lists the enterprises the user belongs to, with name and logo, and highlights the current one.
 * The current enterprise is the one whose tenant id equals DataManager's tenant id, read once when
 * the adapter is built.
 */
package com.syvanix.oa.relationship.group.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.LiteObtainEnterpriseBean;
import com.syvanix.oa.utils.AvatarUtils;

import java.util.List;

public class SwitchBusinessAdapter extends BaseQuickAdapter<LiteObtainEnterpriseBean, BaseViewHolder> {
    /**
     * Stays "-1" when DataManager has no tenant id. Because it is read only in the constructor, a
     * later tenant switch needs a new adapter or a rebuilt list.
     */
    private String currentEnterpriseId = "-1";

    private Context context;

    public SwitchBusinessAdapter(Context context,List<LiteObtainEnterpriseBean> data) {
        super(R.layout.item_switch_business, data);

        this.context = context;
        if (DataManager.getTenantId() != null) {
            currentEnterpriseId = DataManager.getTenantId();
        }
    }



    @Override
    protected void convert(BaseViewHolder helper, LiteObtainEnterpriseBean item) {
        helper.setText(R.id.tv_name, item.getEnterpriseName());

        ImageView logoIv = helper.getView(R.id.img_logo);
        AvatarUtils.loadEnterpriseLogo(logoIv, item.getEnterpriseLogo());

        LogUtils.d("currentEnterpriseId",currentEnterpriseId);

        // Rows match on tenant id. The current row gets name color #2587F6 and the business
        // mipmap, and every other row gets #333333 and false_business. Both branches set the color
        // and the image, so a recycled view never keeps the previous row's look.
        if (currentEnterpriseId!=null&&currentEnterpriseId.equals(item.getTenantId())) {
            TextView tvName = helper.getView(R.id.tv_name);
            tvName.setTextColor(Color.parseColor("#2587F6"));
            ImageView imageView = helper.getView(R.id.img_logo);
            imageView.setImageDrawable(context.getDrawable(R.mipmap.business));

        } else {
            TextView tvName = helper.getView(R.id.tv_name);
            tvName.setTextColor(Color.parseColor("#333333"));

            ImageView imageView = helper.getView(R.id.img_logo);
            imageView.setImageDrawable(context.getDrawable(R.mipmap.false_business));
        }

    }



}
