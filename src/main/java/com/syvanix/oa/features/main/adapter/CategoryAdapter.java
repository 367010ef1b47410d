/*
 * Lists app categories, each row holding a four-column grid of that category's quick-entry apps
 * drawn by a nested adapter. Tapping an app passes its QuickEntryBean to
 * WorkHelper.openQucikEntryApp. One entry, matched by a fixed name literal, shows a count badge
 * read from DataManager.
 */
package com.syvanix.oa.features.main.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.QuickEntryBean;
import com.syvanix.oa.bean.ShortAppBean;
import com.syvanix.oa.features.main.helper.WorkHelper;
import com.syvanix.oa.utils.ImageUtils;
import com.syvanix.oa.view.FixedRecyclerView;

/***
 * 我的应用类别
 */

public class CategoryAdapter extends BaseQuickAdapter<ShortAppBean, BaseViewHolder> {

    public CategoryAdapter() {
        super(R.layout.item_app_recycler);
        openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortAppBean item) {
        helper.setText(R.id.category, item.getChName());
        FixedRecyclerView recyclerView = helper.getView(R.id.appRecylerView);
        View childView = helper.getView(R.id.childView);
        // Forces full width and content height on the row's child view on every bind.
        childView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        // A new inner adapter and GridLayoutManager are made on every bind, so a recycled row
        // drops the grid and click handler of the category it showed before.
        AppAdapter appAdapter = new AppAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        appAdapter.bindToRecyclerView(recyclerView);
        appAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entry comes from the inner adapter's data at the tapped position, not from
                // the outer row's item.
                QuickEntryBean quickEntryBean = (QuickEntryBean) adapter.getData().get(position);
                WorkHelper.openQucikEntryApp(mContext, quickEntryBean);
            }
        });
        appAdapter.replaceData(item.getApplicationConfigManageDtoList());
    }


    class AppAdapter extends BaseQuickAdapter<QuickEntryBean, BaseViewHolder> {
        private AppAdapter() {
            super(R.layout.item_app_top);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuickEntryBean item) {
            helper.setText(R.id.name, item.getApplicationName());
            ImageUtils.displayApp((ImageView) helper.getView(R.id.icon),
                    item.getApplicationIcon());
            TextView tvCount = helper.getView(R.id.tv_count);
            // Only the entry whose name equals this literal can show a badge; every other entry
            // hides it, so a reused view does not keep an old count.
            if (StringUtils.equals(item.getApplicationName(),"我的待办")) {
                // The count is stored as a string and parsed here; e.g. "3" shows 3, while 0 or
                // less hides the badge.
                int count=Integer.parseInt(DataManager.getMyTodoCount());
                if (count>0){
                    tvCount.setVisibility(View.VISIBLE);
                    // Concatenating with an empty string makes the int into text, so setText takes
                    // a CharSequence instead of reading the int as a resource id.
                    tvCount.setText(""+count);
                }else {
                    tvCount.setVisibility(View.GONE);
                }
            } else {
                tvCount.setVisibility(View.GONE);
            }
        }
    }
}
