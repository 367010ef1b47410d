/*
 * Binds the home screen app shortcuts. An entry flagged to show a corner mark gets the to-do icon
 * and a count badge, while the others load their own icon or the default one. updateTodoCount
 * redraws the first row when the count changes.
 */
package com.syvanix.oa.features.main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.AppMenusResponse;
import com.syvanix.oa.utils.ImageUtils;

public class TopAppAdapter extends BaseQuickAdapter<AppMenusResponse, BaseViewHolder> {

    public TopAppAdapter() {
        super(R.layout.item_home_app);
        openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }
    private int todoCount = -1;

    @Override
    protected void convert(BaseViewHolder helper, AppMenusResponse item) {
        helper.setText(R.id.name, item.getName());
        final TextView todoCountTv = helper.getView(R.id.tv_count);
        // The badge and the more mark are hidden and the icon is shown on every bind, since a
        // recycled holder may still carry another entry's state.
        todoCountTv.setVisibility(View.GONE);
        helper.getView(R.id.icon_more).setVisibility(View.GONE);
        helper.getView(R.id.icon).setVisibility(View.VISIBLE);
        if(1 == item.getIsShowCornerMarkNum()){
            int count = item.getCornerMarkNum();
            ImageUtils.displayAppHomeTodo(mContext, (ImageView) helper.getView(R.id.icon), 15,15f);
            // Counts above 99 show "99+", counts from 1 to 99 show the number itself, and zero or
            // less leaves the badge hidden.
            if(count > 99) {
                todoCountTv.setVisibility(View.VISIBLE);
                todoCountTv.setText("99+");
            } else if(count > 0) {
                todoCountTv.setVisibility(View.VISIBLE);
                todoCountTv.setText(String.valueOf(count));
            }

            // Waits 500 ms so that the badge has been laid out and measured, then raises its
            // smaller side to match the larger one; 30 wide by 20 high becomes 30 by 30.
            todoCountTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int width = todoCountTv.getWidth();
                    int height = todoCountTv.getHeight();
                    if(height >= width) {
                        todoCountTv.setWidth(height);
                    } else {
                        todoCountTv.setHeight(width);
                    }
                }
            }, 500);
        } else {
            if (TextUtils.isEmpty(item.getIcon())) {
                ImageUtils.displayAppDefault(mContext, (ImageView) helper.getView(R.id.icon), 15,15f);
            } else {
                ImageUtils.displayApp(mContext, (ImageView) helper.getView(R.id.icon), item.getIcon(), 15,15f);
            }
        }



        // The entry named "更多" also shows the icon_more view, which was hidden above.
        if ("更多".equals(item.getName())) {
            helper.getView(R.id.icon_more).setVisibility(View.VISIBLE);
        }
    }

    public void updateTodoCount(int newsCount){
        if(todoCount == newsCount){
            return;
        } else {
            todoCount = newsCount;
        }
        notifyItemChanged(0);
    }
}
