/*
 * Binds each news item to an item_news row with the title, the content as plain text, the like and
 * comment counts, the date part of the release time and an optional thumbnail loaded through
 * Glide. Rows fade in with the alpha-in animation.
 */
package com.syvanix.oa.features.news.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.response.NewsResponse;

import java.util.List;

import org.jsoup.Jsoup;

/**
 * @describe 新闻recycleView适配器
 */
public class NewsAdapter extends BaseQuickAdapter<NewsResponse.NewsBean, BaseViewHolder> {

    public NewsAdapter(List<NewsResponse.NewsBean> data) {
        super(R.layout.item_news, data);
        openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsResponse.NewsBean item) {
        helper.setText(R.id.title,item.getTitle());
        // The content is HTML. Jsoup parses it and keeps only the text, so markup does not show in
        // the preview.
        helper.setText(R.id.content,getContentText(item.getContent()));
        helper.setText(R.id.like,item.getLikeCountNum()+"");
        helper.setText(R.id.comment,item.getCommenCountNum()+"");
        // Keeps only the text before the first space, which is the date half of a "date time"
        // string.
        helper.setText(R.id.date,item.getReleaseDate().split(" ")[0]);
        if (!TextUtils.isEmpty(item.getThumbnailUrl())){
            helper.setVisible(R.id.image,true);
            // URLs that start with "http" are loaded as given. Other values are treated as
            // server-relative paths and prefixed with JMessageManager.BASE_URL.
            if(!TextUtils.isEmpty(item.getThumbnailUrl()) && (item.getThumbnailUrl().startsWith("http") || item.getThumbnailUrl().startsWith("https"))){
                Glide.with(mContext).load(item.getThumbnailUrl())
                    .placeholder(R.mipmap.ic_work_app_default)
                    .into((ImageView) helper.getView(R.id.image));
            } else {
                Glide.with(mContext).load(JMessageManager.BASE_URL +
                    item.getThumbnailUrl())
                    .placeholder(R.mipmap.ic_work_app_default)
                    .into((ImageView) helper.getView(R.id.image));
            }
        }else {
            helper.setGone(R.id.image,false);
        }
    }
    /**
     * Strips the markup from an HTML fragment and returns only its readable text.
     */
    private  String getContentText(String content){
        return  Jsoup.parse(content).text();
    }
}
