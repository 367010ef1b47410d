/*
 * Shows a sectioned member list of section titles and member rows, with the launcher marker but no
 * check box. Only these two item types are registered in the constructor. Each member row drops
 * its divider when the next item is a section title, using the same lookahead as the list with
 * check boxes.
 */
package com.syvanix.oa.features.work.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ProcessMemberEntity;

public class ProcessSingleMemberListAdapter extends BaseMultiItemQuickAdapter<ProcessMemberEntity, BaseViewHolder> {

    public ProcessSingleMemberListAdapter() {
        // Starts empty; data is supplied later through the base adapter.
        super(null);

        addItemType(ProcessMemberEntity.TYPE_HEAD, R.layout.item_process_title);
        addItemType(ProcessMemberEntity.TYPE_CONTENT, R.layout.item_process_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProcessMemberEntity item) {
        switch (helper.getItemViewType()) {
            case ProcessMemberEntity.TYPE_HEAD:
                helper.setText(R.id.tv_index, item.getHead());
                break;
            case ProcessMemberEntity.TYPE_CONTENT:
                helper.getView(R.id.img_avatar).setVisibility(View.VISIBLE);
                if (item.isLauncher()) {
                    helper.getView(R.id.start_process).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.start_process).setVisibility(View.GONE);
                }
                // The check box is hidden on every bind, so recycled rows never show one.
                helper.getView(R.id.person_check).setVisibility(View.GONE);
                helper.setText(R.id.tv_name, item.getBean().getName());
                helper.setVisible(R.id.v_line, true);
                // The position indexes getData() directly; for the last row the size check skips
                // the lookahead.
                int adapterPosition = helper.getAdapterPosition();
                // hide the divider when the next item is a section title
                if (getData().size() > (adapterPosition + 1) && getData().get(adapterPosition + 1).getType() == ProcessMemberEntity.TYPE_HEAD) {
                    helper.setVisible(R.id.v_line, false);
                }
                break;
        }
    }

}
