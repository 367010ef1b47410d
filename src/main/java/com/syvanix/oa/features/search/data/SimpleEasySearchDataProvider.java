/*
 * Gives search result providers a shared row layout and a default binding that writes each item's
 * name into the row's text view and loads its image URI with Glide.
 */
package com.syvanix.oa.features.search.data;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ljy.devring.image.support.GlideApp;
import com.syvanix.oa.R;

public abstract class SimpleEasySearchDataProvider<T> implements EasySearchDataProvider<T> {
    @Override
    public int getLayout() {
        return R.layout.item_easy_search;
    }

    @Override
    public void dataBindView(BaseViewHolder helper, EasySearchItemEntity item) {
        helper.setText(R.id.tvName,item.getName());
        ImageView ivHead = helper.getView(R.id.ivHead);
        GlideApp.with(ivHead).load(item.getImgUri()).into(ivHead);
    }
}
