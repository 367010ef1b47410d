/*
 * Renders the work-edit app menu as a list with two row types. Head rows show only a title.
 * Content rows show an app's name and icon, plus an add or delete button chosen by asking the
 * fragment whether the app is already added. The adapter starts with no data, so items must be set
 * later.
 */
package com.syvanix.oa.features.main.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvanix.oa.R
import com.syvanix.oa.bean.response.AppMenusResponse
import com.syvanix.oa.features.main.FragmentWorkEdit
import com.syvanix.oa.utils.ImageUtils

class MenuAdapter(var mFragmentWorkEdit: FragmentWorkEdit) :
    BaseMultiItemQuickAdapter<AppMenusResponse, BaseViewHolder>(null) {
    companion object {
        //Item type
        const val TYPE_HEAD = 0
        const val TYPE_CONTENT = 1
    }

    /**
     * Each type number here must match what the items report, so the right layout is inflated.
     */
    init {
        addItemType(TYPE_HEAD, R.layout.item_app_head)
        addItemType(TYPE_CONTENT, R.layout.item_app_top_edit)
    }

    override fun convert(helper: BaseViewHolder?, item: AppMenusResponse?) {
        // Any other view type binds nothing.
        when (helper?.itemViewType) {
            TYPE_HEAD -> {
                helper.setText(R.id.tv_title, item?.getName())
            }
            TYPE_CONTENT -> {
                if (item == null) {
                    throw NullPointerException()
                }
                helper.setText(R.id.name, item.getName())
                ImageUtils.displayApp(helper.getView(R.id.icon), item.getIcon())
                // The icon reflects the fragment's state only at bind time, so the row must be
                // rebound after an add or remove.
                if (mFragmentWorkEdit.hasAdded(item)) {
                    helper.setImageResource(R.id.optBtn, R.mipmap.ic_work_app_del)
                } else {
                    helper.setImageResource(R.id.optBtn, R.mipmap.ic_work_app_add)
                }
                // Button taps are reported through the adapter's child click listener.
                helper.addOnClickListener(R.id.optBtn)
            }
        }
    }
}
