/*
 * Shows one icon per app menu entry, with an alpha fade-in as rows appear.
 */
package com.syvanix.oa.features.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.AppMenusResponse;
import com.syvanix.oa.utils.ImageUtils;

public class MyAppAdapter extends BaseQuickAdapter<AppMenusResponse, BaseViewHolder> {

    public MyAppAdapter() {
        super(R.layout.item_app_my);
        openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppMenusResponse item) {
        // An entry with an empty name shows the "more" icon; a named entry shows the default app
        // icon when it has no icon URL, and its own icon otherwise.
        if (!TextUtils.isEmpty(item.getName())) {
            if (TextUtils.isEmpty(item.getIcon())) {
                ImageUtils.displayAppDefault(mContext, (ImageView) helper.getView(R.id.icon), 15, 15f);
            } else {
                ImageUtils.displayApp(mContext, (ImageView) helper.getView(R.id.icon), item.getIcon(), 5, 15f);
            }
        } else {
            helper.setImageResource(R.id.icon, R.mipmap.ic_work_app_more);
        }
    }
}
