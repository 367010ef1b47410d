/*
 * Binds each business-card summary into a list row. It first picks an avatar: the signed-in user's
 * head image for their own card at the top of the list, otherwise the favicon of the card's
 * website loaded with Glide, otherwise a default picture. It then fills in the name, company, post
 * and phone text and registers the row's tappable views.
 */
package com.syvanix.oa.features.businesscard.adapter

import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvanix.oa.R
import com.syvanix.oa.app.DataManager
import com.syvanix.oa.bean.VCardSimpleBean
import com.syvanix.oa.utils.ImageUtils

class VCardListAdapter(layoutResource: Int, dataList: List<VCardSimpleBean>) :
    BaseQuickAdapter<VCardSimpleBean, BaseViewHolder>(layoutResource, dataList) {
    override fun convert(helper: BaseViewHolder, item: VCardSimpleBean) {
        //如果是我本人，显示我本人的头像
        if (helper.adapterPosition == 0 && DataManager.getUserId() == item.cardUserId) {
            ImageUtils.displayImage(helper.getView(R.id.icon), DataManager.getHeadImg())
        } else {
            if (!TextUtils.isEmpty(item.website)) {
                var str: String
                if (!item.website.startsWith("http")) {
                    str = "http://${item.website}/favicon.ico"
                } else {
                    str = "${item.website}/favicon.ico"
                }
                Glide.with(mContext)
                    .load(str)
                    .placeholder(R.mipmap.ic_headimg_default_man)
                    .apply(RequestOptions().error(R.mipmap.ic_headimg_default_man))
                    .into(helper.getView(R.id.icon))
            } else {
                // Rows are recycled, so the pending request is cleared; otherwise a late favicon
                // from an earlier item could overwrite the default image.
                Glide.with(mContext).clear(helper.getView<View>(R.id.icon))
                helper.setImageResource(R.id.icon,R.mipmap.ic_headimg_default_man)
            }
        }
        helper.setText(R.id.name, item.name)
        helper.setText(R.id.company, item.companyFullName)
        helper.setText(R.id.position, item.postName)
        helper.setText(R.id.mobile, "电话：${item.mobile}")
        // These taps go to the adapter's child click listener and are not handled here.
        helper.addOnClickListener(R.id.content)
        helper.addOnClickListener(R.id.menu)
        helper.addOnClickListener(R.id.delete)
        helper.addOnClickListener(R.id.call)
    }


}
