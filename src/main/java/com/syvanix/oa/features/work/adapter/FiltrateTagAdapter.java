/*
 * Supplies tag chips to a flow layout, one inflated text item per TagEntity, and keeps selection
 * in step between each chip and its entity. The layout reads the starting state from each entity's
 * flag through setSelected. onSelected and unSelected then restyle the chip and write the flag
 * back, so the data list records what was picked.
 */
package com.syvanix.oa.features.work.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.bean.TagEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class FiltrateTagAdapter extends TagAdapter<TagEntity> {


    public FiltrateTagAdapter(List<TagEntity> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, TagEntity tag) {
        // Inflated with no root, so layout attributes on the item's root element are not applied
        // here.
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tag_process_filtrate_text, null);
        TextView textView = layout.findViewById(R.id.tv_content);
        textView.setText(tag.getContent());
        return layout;
    }

    @Override
    public void onSelected(int position, View view) {
        TextView tv = view.findViewById(R.id.tv_content);
        tv.setBackgroundResource(R.drawable.bg_tv_round_4_purple);
        tv.setTextColor(Color.WHITE);
        // Writing the flag back lets setSelected report the same choice when the chips are built
        // again.
        getItem(position).setSelected(true);
    }

    @Override
    public void unSelected(int position, View view) {
        TextView tv = view.findViewById(R.id.tv_content);
        tv.setBackgroundResource(R.drawable.bg_tv_round_4_gray_border);
        tv.setTextColor(view.getContext().getResources().getColor(R.color.tv_primary));
        getItem(position).setSelected(false);
    }

    @Override
    public boolean setSelected(int position, TagEntity tag) {
        // Only the entity's flag decides whether a chip starts selected.
        return tag.isSelected();
    }
}
