/*
 * Lists news items with their title and release date, fading rows in as they load.
 */
package com.syvanix.oa.features.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.NewsResponse;

public class NewsAdapter extends BaseQuickAdapter<NewsResponse.NewsBean, BaseViewHolder> {

    public NewsAdapter() {
        super(R.layout.item_home_news);
        openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsResponse.NewsBean item) {
        // The release date is cut at its first space, so a "yyyy-MM-dd HH:mm:ss" value shows only
        // its date part.
        helper.setText(R.id.title, item.getTitle())
                .setText(R.id.date, item.getReleaseDate().split(" ")[0]);
    }
}
