/*
 * Binds each menu entry into an item_js_menu_new cell. The entry's name goes into tv_title, and
 * its image URL is loaded with Glide into iv_icon.
 */
package io.rong.imkit.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.rong.imkit.R;
import io.rong.imkit.entity.JsMenuEntity;

public class JsMenuNewAdapter extends BaseQuickAdapter<JsMenuEntity, BaseViewHolder> {
    public JsMenuNewAdapter() {
        super(R.layout.item_js_menu_new);
    }

    @Override
    protected void convert(BaseViewHolder helper, JsMenuEntity item) {
        helper.setText(R.id.tv_title, item.getName());
        ImageView view = helper.getView(R.id.iv_icon);
        // Loading is asynchronous, so the icon can appear after the title.
        Glide.with(view).load(item.getImgUrl()).into(view);

    }
}
