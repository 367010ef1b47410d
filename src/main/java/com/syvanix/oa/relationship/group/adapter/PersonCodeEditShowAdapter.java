/*
 * Binds each CardShowEntity's name to one text view, whose selected state follows isSelected and
 * which is enabled only for type 1.
 */
package com.syvanix.oa.relationship.group.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.CardShowEntity;

public class PersonCodeEditShowAdapter extends BaseQuickAdapter<CardShowEntity, BaseViewHolder> {

    public PersonCodeEditShowAdapter() {
        super(R.layout.item_person_code_edit_show);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardShowEntity item) {

        helper.setText(R.id.tv_name, item.getName());
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setSelected(item.isSelected());
        // Only type 1 enables the view. Type 0, or any other value, leaves it disabled.
        tvName.setEnabled(item.getType() == 1);
    }
}
