/*
 * Shows recently used apps with name, icon and a delete button, which is registered as a child
 * click target for the base adapter's child click listener.
 */
package com.syvanix.oa.features.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.AppMenusResponse;
import com.syvanix.oa.utils.ImageUtils;

import java.util.List;

public class RecentAppAdapter extends BaseQuickAdapter<AppMenusResponse, BaseViewHolder> {

    private int mScreenWidth ;

    public RecentAppAdapter(List<AppMenusResponse> data,int width) {
        super(R.layout.item_app_top_edit, data);
        mScreenWidth = width;
        openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppMenusResponse item) {
        // Each cell is a quarter of the width passed in, so four fit across; a width of 1080 gives
        // cells 270 wide.
        helper.getView(R.id.appLayout).setLayoutParams(new RecyclerView.LayoutParams(mScreenWidth / 4, RecyclerView.LayoutParams.WRAP_CONTENT));
        helper.setText(R.id.name, item.getName());
        ImageUtils.displayApp((ImageView) helper.getView(R.id.icon), item.getIcon());
        helper.setImageResource(R.id.optBtn, R.mipmap.ic_work_app_del)
                .addOnClickListener(R.id.optBtn);
    }
}
