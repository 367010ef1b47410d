/*
 * A ListView adapter for earlier work statuses: each row shows an icon loaded from
 * JMessageManager.BASE_URL plus the bean's icon path, the status name, and a checkbox showing
 * isSelect. A swipe menu on each row offers delete. The adapter never changes the list or the
 * selection itself. Row taps and delete taps are passed to listeners set by the owner, which
 * changes the beans and then calls refreshData.
 */
package com.syvanix.oa.features.workstate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.ljy.devring.DevRing;
import com.ljy.devring.image.support.LoadOption;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.WorkStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作状态 -- 添加工作状态-- 历史 适配器
 */
public class HistoryWorkStatusAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the owner makes to the same list show up after
     * notifyDataSetChanged.
     */
    private List<WorkStatusBean> workStatusBeanList = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    public HistoryWorkStatusAdapter(List<WorkStatusBean> workStatusBeanList, Context context){
        this.workStatusBeanList = workStatusBeanList;
        this.context = context;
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
        // The position doubles as the id, since the beans are not looked up by id here.
        return position;
    }

    /**
     * A null list is ignored and the previous list stays shown.
     */
    public void refreshData(List<WorkStatusBean> workStatusBeanList) {
        if (workStatusBeanList != null) {
            this.workStatusBeanList = workStatusBeanList;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated once and their views cached in a ViewHolder stored as the tag, so
        // recycled rows skip findViewById.
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_history_work_status,null);
            viewHolder = new ViewHolder();
            viewHolder.statusIconImg = convertView.findViewById(R.id.img_work_status_icon);
            viewHolder.statusNameTv = convertView.findViewById(R.id.tv_work_status_name);
            viewHolder.workStatusCb = convertView.findViewById(R.id.cb_work_status);
            viewHolder.easySwipeMenuLayout = convertView.findViewById(R.id.swipeMenu);
            viewHolder.deleteTv = convertView.findViewById(R.id.menu2);
            viewHolder.contentRl = convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final WorkStatusBean workStatusBean = workStatusBeanList.get(position);
        // The icon is requested on every bind, with the default work-status image passed in the
        // load options for when there is no network image to show.
        DevRing.imageManager().loadNet(JMessageManager.BASE_URL + workStatusBean.getIcon(),viewHolder.statusIconImg,
            new LoadOption(R.mipmap.ic_work_status_deafult,R.mipmap.ic_work_status_deafult));

        // The checkbox only mirrors isSelect; the owner flips the flag and refreshes.
        viewHolder.workStatusCb.setChecked(workStatusBean.isSelect());

        viewHolder.statusNameTv.setText(workStatusBean.getWorkstatus());
        // Listeners are set again on every bind so that a recycled row acts on the bean and
        // position it now shows.
        viewHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteWorkStatusListener!=null){
                    deleteWorkStatusListener.deleteWorkStatus(workStatusBean);
                    // The open swipe menu is closed only after a delete has been passed on to a
                    // listener.
                    viewHolder.easySwipeMenuLayout.resetStatus();
                }
            }
        });

        viewHolder.contentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemWorkStatusListener!=null){
                    // Passes the position, not the bean; the owner looks it up in its own list,
                    // which refreshData keeps in step with this one.
                    onItemWorkStatusListener.onItemPosition(position);
                }
            }
        });
        return convertView;
    }
    public class ViewHolder{
        ImageView statusIconImg;
        TextView statusNameTv;
        CheckBox workStatusCb;
        EasySwipeMenuLayout easySwipeMenuLayout;
        TextView deleteTv;
        RelativeLayout contentRl;
    }

   /**
    * Both stay null until set, and taps are ignored while they are null.
    */
   private DeleteWorkStatusListener deleteWorkStatusListener;
   private OnItemWorkStatusListener onItemWorkStatusListener;

    public void setDeleteWorkStatusListener(DeleteWorkStatusListener deleteWorkStatusListener) {
        this.deleteWorkStatusListener = deleteWorkStatusListener;
    }

    public void setOnItemWorkStatusListener(OnItemWorkStatusListener onItemWorkStatusListener) {
        this.onItemWorkStatusListener = onItemWorkStatusListener;
    }

    public interface DeleteWorkStatusListener{
        void deleteWorkStatus(WorkStatusBean workStatusBean);
    }

    public interface OnItemWorkStatusListener{
        void onItemPosition(int position);
    }
}
