/*
 * Shows card background thumbnails and marks one as chosen: the row whose origin URL equals the
 * stored current URL gets the checked icon. setCurrentUrl stores a new choice and redraws every
 * row, and getCurrent reads the choice back.
 */
package com.syvanix.oa.relationship.group.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.CardBackgroundEntity;

public class PersonCodeEditBackgroundAdapter extends BaseQuickAdapter<CardBackgroundEntity, BaseViewHolder> {

    /**
     * Origin URL of the chosen background. It stays null until setCurrentUrl is called.
     */
    private String current;

    public PersonCodeEditBackgroundAdapter() {
        super(R.layout.item_person_code_edit_bg);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardBackgroundEntity item) {
        ImageView imageView = helper.getView(R.id.iv_check);
        // Rows are matched on origin, not on the thumbnail, so setCurrentUrl must be given an
        // origin URL.
        imageView.setImageResource(StringUtils.equals(current, item.getOrigin()) ?
                R.mipmap.ic_card_check_true : R.mipmap.ic_card_check_false);

        ImageView ivBg = helper.getView(R.id.iv_bg);
        // Only the thumbnail URL is loaded for display.
        Glide.with(ivBg).load(item.getThumb()).into(ivBg);
    }

    public void setCurrentUrl(String current) {
        this.current = current;
        notifyDataSetChanged();
    }

    public String getCurrent() {
        return current;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
