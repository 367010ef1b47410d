/*
 * Shows an editable grid of app entries, each cell a quarter of the screen wide, with a remove
 * button and an icon that starts a drag on long press. A tap on the button reports the entry and
 * its current position to the OnOptClickListener. Drags run through the ItemTouchHelper, which
 * calls onItemMove to reorder the list in place. It also calls onItemSelected and onItemFinish on
 * the holder to scale and restyle the cell. The list is kept by reference, so the object the
 * caller passed in ends up in the new order.
 */
package com.syvanix.oa.features.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nineoldandroids.view.ViewHelper;
import com.ralvelor.base.view.draghelper.OnDragVHListener;
import com.ralvelor.base.view.draghelper.OnItemMoveListener;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.AppMenusResponse;
import com.syvanix.oa.utils.ImageUtils;

import java.util.List;

public class AppEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    private LayoutInflater mInflater;

    private Context mContext;

    private OnOptClickListener mOnOptClickListener;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Not copied: onItemMove changes the order of this same list object, so whoever passed it in
     * sees the reordered entries.
     */
    private List<AppMenusResponse> mAppList ;

    public AppEditAdapter(Context context, ItemTouchHelper itemTouchHelper, List<AppMenusResponse> appList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mItemTouchHelper = itemTouchHelper;
        this.mAppList = appList;
    }

    /**
     * Replaces the list and rebinds every row; later drags reorder the new list.
     */
    public void setData(List<AppMenusResponse> appList){
        this.mAppList = appList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAppList.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_app_top_edit, parent, false);
        final MyViewHolder holder = new MyViewHolder(itemView);
        // The listener is attached once per holder, so the position is read at click time rather
        // than at bind, which stays correct after moves; NO_POSITION means the holder has no
        // current adapter position and the click is dropped.
        holder.optBtn.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mOnOptClickListener != null) {
                mOnOptClickListener.onClick(mAppList.get(position), position);
            }
        });

        holder.icon.setOnLongClickListener(v ->{
            // Returning false leaves the long press unconsumed, so it is not marked as handled
            // after the drag starts.
            mItemTouchHelper.startDrag(holder);
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Each cell is a quarter of the screen width, e.g. a 1080 px screen gives 270 px cells,
        // four per row; it is reapplied on every bind.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ScreenUtils
                .getScreenWidth() / 4, RecyclerView.LayoutParams.WRAP_CONTENT);
        myViewHolder.appLayout.setLayoutParams(layoutParams);
        myViewHolder.name.setText(mAppList.get(position).getName());
        // In this adapter the button always shows the remove icon.
        myViewHolder.optBtn.setImageResource(R.mipmap.ic_work_app_del);
        ImageUtils.displayApp(myViewHolder.icon, mAppList.get(position).getIcon());
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove then insert at toPosition: moving 0 to 2 in [A,B,C] gives [B,C] then [B,C,A], so
        // the item ends at toPosition in the final list, matching notifyItemMoved.
        AppMenusResponse prev = mAppList.get(fromPosition);
        mAppList.remove(fromPosition);
        mAppList.add(toPosition, prev);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * While dragged, the cell is scaled to 1.2x and the icon gets the selected background;
     * finishing restores scale 1 and the normal background.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener{
        private LinearLayout appLayout;
        private ImageView icon;
        private ImageView optBtn;
        private TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            appLayout = itemView.findViewById(R.id.appLayout);
            icon = itemView.findViewById(R.id.icon);
            optBtn = itemView.findViewById(R.id.optBtn);
            name = itemView.findViewById(R.id.name);
        }

        @Override
        public void onItemSelected() {
            ViewHelper.setScaleX(appLayout, 1.2f);
            ViewHelper.setScaleY(appLayout, 1.2f);
            icon.setBackgroundResource(R.drawable.shape_work_app_select);
        }

        @Override
        public void onItemFinish() {
            ViewHelper.setScaleX(appLayout, 1f);
            ViewHelper.setScaleY(appLayout, 1f);
            icon.setBackgroundResource(R.drawable.shape_work_app);
        }
    }

    public void setOnOptClickListener(OnOptClickListener onOptClickListener){
        this.mOnOptClickListener = onOptClickListener;
    }

    public interface OnOptClickListener{
        void onClick(AppMenusResponse appInfo, int position);
    }
}
