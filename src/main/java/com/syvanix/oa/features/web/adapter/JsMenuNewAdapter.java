/*
 * Binds each JsMenuEntity to a grid cell by setting its title and loading its image URL with
 * Glide; loading straight into the ImageView lets Glide replace an earlier request on a recycled
 * cell.
 */
package com.syvanix.oa.features.web.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.JsMenuEntity;

public class JsMenuNewAdapter extends BaseQuickAdapter<JsMenuEntity, BaseViewHolder> {

    public JsMenuNewAdapter() {
        super(R.layout.item_js_menu_new);
    }

    @Override
    protected void convert(BaseViewHolder helper, JsMenuEntity item) {
        helper.setText(R.id.tv_title, item.getName());
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        Glide.with(ivIcon)
                .load(item.getImgUrl())
                .into(ivIcon);
    }
}
