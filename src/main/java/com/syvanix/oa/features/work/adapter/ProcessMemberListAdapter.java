/*
 * Shows a sectioned member list made of section titles, member rows and an entry for picking from
 * the user's address book. The constructor registers one layout per item type, and convert fills
 * each row by its view type. Member rows show a check box bound to the item's select flag and a
 * launcher marker, and drop their divider when the next item is a section title.
 */
package com.syvanix.oa.features.work.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ProcessMemberEntity;

public class ProcessMemberListAdapter extends BaseMultiItemQuickAdapter<ProcessMemberEntity, BaseViewHolder> {

    public ProcessMemberListAdapter() {
        // Starts with no data; items arrive later through the base adapter.
        super(null);

        addItemType(ProcessMemberEntity.TYPE_HEAD, R.layout.item_process_title);
        addItemType(ProcessMemberEntity.TYPE_CONTENT, R.layout.item_process_member);
        addItemType(ProcessMemberEntity.TYPE_MORE, R.layout.item_process_member_more);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProcessMemberEntity item) {
        switch (helper.getItemViewType()) {
            case ProcessMemberEntity.TYPE_HEAD:
                helper.setText(R.id.tv_index, item.getHead());
                break;
            case ProcessMemberEntity.TYPE_CONTENT:
                // Visibility is set on every bind because recycled views keep whatever their
                // previous item left.
                helper.getView(R.id.img_avatar).setVisibility(View.VISIBLE);
                if (item.isLauncher()) {
                    helper.getView(R.id.start_process).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.start_process).setVisibility(View.GONE);
                }
                helper.getView(R.id.person_check).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_name, item.getBean().getName());
                helper.setChecked(R.id.person_check, item.isSelect());
                helper.setVisible(R.id.v_line, true);
                // The position indexes getData() directly; on the last row the size check stops
                // the lookup from running past the end.
                int adapterPosition = helper.getAdapterPosition();
                // hide the divider when the next item is a section title
                if (getData().size() > (adapterPosition + 1) && getData().get(adapterPosition + 1).getType() == ProcessMemberEntity.TYPE_HEAD) {
                    helper.setVisible(R.id.v_line, false);
                }
                break;
            case ProcessMemberEntity.TYPE_MORE:
                // Fixed label; this case is last, so the missing break has no effect.
                helper.setText(R.id.tv_name, "从我的通讯录里选择");
        }
    }

}
