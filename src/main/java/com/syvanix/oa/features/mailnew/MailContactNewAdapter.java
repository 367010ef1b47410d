/*
 * Binds MailContactNewEntity rows for an IndexableLayout, inflating one layout for the letter
 * headers and another for contact rows. Each contact row shows the name, the mail address and a
 * checkbox driven by the entity's select flag, and passes the name's text from
 * StringManager.getCtv to DataManager.initHeadImage for the avatar.
 */
package com.syvanix.oa.features.mailnew;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.entity.MailContactNewEntity;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.view.CircleImageView;

import me.yokeyword.indexablerv.IndexableAdapter;

public class MailContactNewAdapter extends IndexableAdapter<MailContactNewEntity> {

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_index_contact, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_contact_new, parent, false);
        return new ContentVH(view);
    }

    /**
     * indexTitle is the header text the indexable layout passes in for each group.
     */
    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((IndexVH) holder).tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, MailContactNewEntity entity) {
        // Holders are recycled, so every field, including the name and avatar visibility, is set
        // again on each bind.
        ContentVH vh = (ContentVH) holder;
        vh.tvName.setText(entity.getName());
        LogUtils.d("entity.getName()", entity.getName() +"====》"+entity.getMail());
        // The view named for an employee number shows the contact's mail address.
        vh.tvEmployeeNo.setText(entity.getMail());
        vh.cbSelecte.setChecked(entity.isSelect());
        // Resets visibility to show the name text and hide the image before initHeadImage decides
        // what to display for this entity.
        vh.name.setVisibility(View.VISIBLE);
        vh.header.setVisibility(View.GONE);
        DataManager.initHeadImage(entity, vh.name, vh.header, StringManager.getCtv(entity.getName()));
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_index);
        }


    }

    private static class ContentVH extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvEmployeeNo;
        CheckBox cbSelecte;
        TextView name;
        CircleImageView header;

        public ContentVH(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvEmployeeNo = itemView.findViewById(R.id.tv_employeeNo);
            cbSelecte = itemView.findViewById(R.id.cb_select);
            name = itemView.findViewById(R.id.name);
            header = itemView.findViewById(R.id.header);
        }
    }


    /**
     * Scans DataManager.staffBeanList in order and returns the employeeNo of the first staff entry
     * whose email equals mail, or an empty string if none matches.
     */
    private String getEmployNO(String mail) {
        String employeeNo = "";
        for (int i = 0; i < DataManager.staffBeanList.size(); i++) {
            StaffBean bean = DataManager.staffBeanList.get(i);
            if (bean.getEmail().equals(mail)) {
                employeeNo = bean.getEmployeeNo();
                return employeeNo;
            }
        }
        return employeeNo;
    }

}
