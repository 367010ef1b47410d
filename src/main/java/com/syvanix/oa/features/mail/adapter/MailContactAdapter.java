/*
 * Supplies the rows of an indexed, letter-grouped contact list for mail. The IndexableAdapter base
 * asks for header holders and content holders, and this class inflates and fills them. Content
 * rows show the name, the address and the entity's selection flag, then hand the two avatar views
 * to DataManager.initHeadImage.
 */
package com.syvanix.oa.features.mail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.entity.MailContactEntity;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.view.CircleImageView;

import me.yokeyword.indexablerv.IndexableAdapter;

public class MailContactAdapter extends IndexableAdapter<MailContactEntity> {

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_index_contact, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_contact, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast relies on the base class passing title rows only the holder built by
        // onCreateTitleViewHolder.
        IndexVH indexVH = (IndexVH) holder;
        indexVH.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, MailContactEntity entity) {
        ContentVH contentVH = (ContentVH) holder;
        contentVH.tvName.setText(entity.getName());
        contentVH.tvMail.setText(entity.getMail());
        // The checkbox only mirrors isSelect. No listener here writes a click back to the entity.
        contentVH.cbSelecte.setChecked(entity.isSelect());
        // Holders are recycled, so every bind resets the text avatar to visible and the image
        // avatar to gone before both are passed to initHeadImage.
        contentVH.name.setVisibility(View.VISIBLE);
        contentVH.header.setVisibility(View.GONE);

        DataManager.initHeadImage(entity.getMail(),contentVH.name,contentVH.header,StringManager.getCtv(entity.getName()));
    }

    /**
     * Scans DataManager.staffBeanList in order and returns the employee number of the first staff
     * whose email equals the address. It returns an empty string when nothing matches or the list
     * is empty.
     */
    private String getEmployNO(String mail){
        for(int i=0;i<DataManager.staffBeanList.size();i++){
            StaffBean staffBean = DataManager.staffBeanList.get(i);
            if(staffBean.getEmail().equals(mail)){
                return staffBean.getEmployeeNo();
            }
        }
        return "";
    }

    /**
     * Caches the row's views once per inflated item_mail_contact view, so binding does no repeated
     * lookups.
     */
    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tvName;

        TextView tvMail;
        CheckBox cbSelecte;

        TextView name;
        CircleImageView header;
        public ContentVH(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMail = itemView.findViewById(R.id.tv_mail);
            cbSelecte = itemView.findViewById(R.id.cb_select);
            name = itemView.findViewById(R.id.name);
            header = itemView.findViewById(R.id.header);
        }
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;
        public IndexVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_index);
        }
    }
}
