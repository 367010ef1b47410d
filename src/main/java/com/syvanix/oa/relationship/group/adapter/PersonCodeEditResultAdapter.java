/*
 * Binds each CardResultEntity to a title and a content text, and puts the entity's icon at the
 * left of the title as a compound drawable.
 */
package com.syvanix.oa.relationship.group.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.CardResultEntity;

public class PersonCodeEditResultAdapter extends BaseQuickAdapter<CardResultEntity, BaseViewHolder> {

    public PersonCodeEditResultAdapter() {
        super(R.layout.item_person_code_edit_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardResultEntity item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());

        TextView title = helper.getView(R.id.tv_title);
        // getIcon is used as a drawable resource id.
        Drawable drawable = ContextCompat.getDrawable(title.getContext(), item.getIcon());
        // setCompoundDrawables draws only within bounds that are already set. getMinimumWidth
        // returns the intrinsic width when it is positive and 0 otherwise, so a 24-pixel icon gets
        // bounds 0,0,24,24.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        title.setCompoundDrawables(drawable, null, null, null);
    }
}
