/*
 * Lists app categories for the edit page, each row with a four-column grid of that category's
 * AppMenusResponse entries. Each inner AppAdapter asks the FragmentWorkEdit whether an entry is
 * already added and shows a remove or add icon to match. Taps on that icon are forwarded, with the
 * inner adapter and the entry, to the OnOptionListener. Inner adapters are stored by category id,
 * so notifyAppAdapter can redraw a single category's grid after the caller changes what is added.
 */
package com.syvanix.oa.features.main.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.AppMenusResponse;
import com.syvanix.oa.bean.response.SmallH5AppBean;
import com.syvanix.oa.features.main.FragmentWorkEdit;
import com.syvanix.oa.utils.ImageUtils;
import com.syvanix.oa.view.FixedRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的应用编辑页分类列表Adapter
 */

public class CategoryEditAdapter extends BaseQuickAdapter<SmallH5AppBean, BaseViewHolder> {

    private OnOptionListener mOnOptionListener;
    private FragmentWorkEdit mFragmentWorkEdit;
    /**
     * Keyed by the category id as a string; each bind replaces the entry for that id with the
     * adapter just built.
     */
    private Map<String, AppAdapter> mAppAdapterMap = new HashMap<>();

    public CategoryEditAdapter(FragmentWorkEdit fragmentWorkEdit, List<SmallH5AppBean> data) {
        super(R.layout.item_app_recycler, data);
        mFragmentWorkEdit = fragmentWorkEdit;
        openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmallH5AppBean item) {
        helper.setText(R.id.category, item.name);
        FixedRecyclerView recyclerView = helper.getView(R.id.appRecylerView);
        // Compared by reference with the last item in the data: the last category's child view
        // fills the parent height, and every other category wraps its content.
        if (item == getData().get(getData().size() - 1)) {
            helper.getView(R.id.childView).setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                    .MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        } else {
            helper.getView(R.id.childView).setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                    .MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        //列表Id与对应的Adapter映射
        AppAdapter appAdapter = new AppAdapter(item.app);
        // Appending an empty string gives the string key that notifyAppAdapter must be called
        // with, e.g. id 7 is stored under "7".
        mAppAdapterMap.put(item.id + "", appAdapter);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        appAdapter.bindToRecyclerView(recyclerView);
        // Forwarded only for the optBtn child and only when a listener is set; the inner adapter
        // is passed on so the listener can refresh just that grid.
        appAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.optBtn && mOnOptionListener != null) {
                    mOnOptionListener.onItemOptionClick((AppAdapter) adapter, (AppMenusResponse) adapter
                            .getData().get(position));
                }
            }
        });
    }

    /**
     * 通知相应列表Adapter刷新
     *
     * @param id 要刷新的列表id
     */
    public void notifyAppAdapter(String id) {
        // An id that was never bound, or is given in another string form, finds no adapter and
        // nothing is refreshed.
        AppAdapter appAdapter = mAppAdapterMap.get(id);
        if (appAdapter != null) {
            appAdapter.notifyDataSetChanged();
        }
    }

    public class AppAdapter extends BaseQuickAdapter<AppMenusResponse, BaseViewHolder> {
        private AppAdapter(List<AppMenusResponse> data) {
            super(R.layout.item_app_top_edit, data);
            openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        }

        @Override
        protected void convert(BaseViewHolder helper, AppMenusResponse item) {
            helper.setText(R.id.name, item.getName());
            ImageUtils.displayApp((ImageView) helper.getView(R.id.icon), item.getIcon());
            // The icon is chosen on each bind from the fragment's current state, so refreshing
            // this adapter is enough to flip it between add and remove.
            if (mFragmentWorkEdit.hasAdded(item)) {
                helper.setImageResource(R.id.optBtn, R.mipmap.ic_work_app_del);
            } else {
                helper.setImageResource(R.id.optBtn, R.mipmap.ic_work_app_add);
            }
            // Registers optBtn for child clicks, so the handler set in the outer convert receives
            // them.
            helper.addOnClickListener(R.id.optBtn);
        }
    }

    public void setOnOptionListener(OnOptionListener onOptionListener) {
        mOnOptionListener = onOptionListener;
    }

    public interface OnOptionListener {
        /**
         * 每个项里面的Icon的添加或删除按钮点击事件
         * @param appAdapter 单个应用列表的Adapter
         * @param appInfo    应用的详情实体类
         */
        void onItemOptionClick(AppAdapter appAdapter, AppMenusResponse appInfo);
    }
}
