/*
 * A ListView adapter for the built-in work statuses, showing each bean's icon, name and a checkbox
 * for isSelect. Two update paths share one list reference: addData for a newly fetched list, which
 * loads every icon, and refreshData for selection changes, which skips the network load when a
 * recycled row already shows the same icon URL. Each ViewHolder remembers the last URL it
 * requested so that getView can tell whether a reload is needed.
 */
package com.syvanix.oa.features.workstate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ljy.devring.DevRing;
import com.ljy.devring.image.support.LoadOption;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.WorkStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作状态 -- 添加工作状态 适配器
 */
public class WorkStatusAdapter extends BaseAdapter {
    /**
     * Held by reference, so the owner's changes to the beans show after a refresh.
     */
    private List<WorkStatusBean> workStatusBeanList = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * When true, getView skips icon loading for rows already showing their item's icon. It is set by
     * refreshData and cleared by addData.
     */
    private boolean isResetList = false;

    public WorkStatusAdapter(List<WorkStatusBean> workStatusBeanList, Context context){
        this.workStatusBeanList = workStatusBeanList;
        this.context = context;
        isResetList = false;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return workStatusBeanList.size();
    }

    @Override
    public WorkStatusBean getItem(int position) {
        return workStatusBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Meant for selection changes. The row text and checkboxes update, while icons are only loaded
     * for rows not already showing their item's icon.
     */
    public void refreshData(List<WorkStatusBean> workStatusBeanList) {
        if (workStatusBeanList != null) {
            this.workStatusBeanList = workStatusBeanList;
            isResetList = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Used for a newly fetched list, so every bound row requests its icon again.
     */
    public void addData(List<WorkStatusBean> workStatusBeanList) {
        if (workStatusBeanList != null) {
            this.workStatusBeanList = workStatusBeanList;
            isResetList = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows cache their views in a ViewHolder stored as the tag; recycled rows reuse it
        // along with its remembered icon URL.
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_work_status,null);
            viewHolder = new ViewHolder();
            viewHolder.statusIconImg = convertView.findViewById(R.id.img_work_status_icon);
            viewHolder.statusNameTv = convertView.findViewById(R.id.tv_work_status_name);
            viewHolder.workStatusCb = convertView.findViewById(R.id.cb_work_status);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WorkStatusBean workStatusBean = workStatusBeanList.get(position);
        // After a selection refresh, icons are only loaded for rows not already showing this item's icon
        String iconUrl = JMessageManager.BASE_URL + workStatusBean.getIcon();
        // E.g. after refreshData, a row whose holder last loaded ".../a.png" and now shows a bean
        // with the same icon path skips the load, while a bean with ".../b.png" loads it and
        // records the new URL.
        if(!isResetList || !iconUrl.equals(viewHolder.iconUrl)){
            viewHolder.iconUrl = iconUrl;
            DevRing.imageManager().loadNet(iconUrl,viewHolder.statusIconImg,
                    new LoadOption(R.mipmap.ic_work_status_deafult,R.mipmap.ic_work_status_deafult));
        }

        // Text and checkbox are set on every bind, whatever the flag, so selection changes always
        // show.
        viewHolder.workStatusCb.setChecked(workStatusBean.isSelect());

        viewHolder.statusNameTv.setText(workStatusBean.getWorkstatus());
        return convertView;
    }
    public class ViewHolder{
        ImageView statusIconImg;
        TextView statusNameTv;
        CheckBox workStatusCb;
        /**
         * Last URL requested into statusIconImg; null for a new holder, so its first bind always
         * loads.
         */
        String iconUrl;
    }
}
