/*
 * Shows a list of enterprise members, one row per DataBean from item_enterprisemange, with each
 * row's text set to the member's name. Tapping a row's edit icon opens MemberEditActivity with
 * that member's name, department, mobile and user id as extras. The adapter keeps the list
 * reference the caller passes in, and getItemCount reads its size on each call, so a caller that
 * changes the list must notify the adapter.
 */
package com.syvanix.oa.relationship.group.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.bean.EnterpriseManageBean;
import com.syvanix.oa.relationship.group.activity.MemberEditActivity;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseAdapter extends RecyclerView.Adapter {
    private RecyclerView.ViewHolder mViewHolder;
    private Context mContext;
    private List<EnterpriseManageBean.DataBean> mDataBeans = new ArrayList<>();
    private Conversation.ConversationType conversationType;


    /**
     * Keeps the caller's list object itself, so later edits to that list show up on the next
     * refresh; a null list would make getItemCount throw.
     */
    public EnterpriseAdapter(List<EnterpriseManageBean.DataBean> mDataBeans, Context mContext) {
        this.mDataBeans = mDataBeans;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_enterprisemange, parent, false);
        // Every holder made here is a HomeHolder, so the instanceof check in onBindViewHolder
        // holds for each holder this adapter creates.
        mViewHolder = new EnterpriseAdapter.HomeHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EnterpriseAdapter.HomeHolder) {
            HomeHolder homeholder = ((HomeHolder) holder);
            homeholder.hao_name.setText(mDataBeans.get(position).getName());
            // These values are read into final locals when the row is bound, so a tap sends the
            // member shown at bind time. A rebind of a recycled row sets a new listener that
            // replaces the old one.
            final String deptName = mDataBeans.get(position).getDeptName();
            final String mobile = mDataBeans.get(position).getMobile();
            final String name = mDataBeans.get(position).getName();
            final String userId = mDataBeans.get(position).getUserId();

            homeholder.bian_mumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MemberEditActivity.class);
                    intent.putExtra("name",name);
                    intent.putExtra("deptName",deptName);
                    intent.putExtra("mobile",mobile);
                    intent.putExtra("userId",userId);
                    mContext.startActivity(intent);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return mDataBeans.size();
    }

    /**
     * Looks up the name text view and the edit icon once per row view, so binding does not search
     * the layout again.
     */
    private class HomeHolder extends RecyclerView.ViewHolder {

        private final TextView hao_name;
        private final ImageView bian_mumber;

        public HomeHolder(View itemView) {
            super(itemView);
            hao_name = itemView.findViewById(R.id.name);
            bian_mumber = itemView.findViewById(R.id.bian_mumber);

        }
    }



}
