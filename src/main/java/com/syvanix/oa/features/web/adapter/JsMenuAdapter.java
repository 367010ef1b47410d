/*
 * Binds each navigation entry to a single TextView row, with the name as text and a Glide-loaded
 * remote icon as a 24dp drawable on the left. Rows are recycled, so each row keeps its current
 * Glide target in its tag and clears it before a new load. This stops an icon still loading for an
 * earlier entry from landing on the reused row.
 */
package com.syvanix.oa.features.web.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.JsMenuBean;

public class JsMenuAdapter extends BaseQuickAdapter<JsMenuBean.NavigationBean, BaseViewHolder> {

    public JsMenuAdapter() {
        super(R.layout.item_js_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, JsMenuBean.NavigationBean item) {
        helper.setText(R.id.textView, item.getName());
        //加载网络图标
        TextView iconView = helper.getView(R.id.textView);
        Object previous = iconView.getTag(R.id.textView);
        if (previous instanceof CustomTarget) {
            Glide.with(mContext).clear((CustomTarget<?>) previous);
        }
        CustomTarget<Drawable> target = Glide.with(mContext).load(item.getIconUrl()).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                TextView textView = helper.getView(R.id.textView);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set here
                // to a 24dp square in pixels.
                resource.setBounds(0, 0, SizeUtils.dp2px(24), SizeUtils.dp2px(24));
                textView.setCompoundDrawables(resource, null, null, null);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                TextView textView = helper.getView(R.id.textView);
                // Runs when the request is cleared, as on the next bind, and leaves the row
                // without an icon until the new one arrives.
                textView.setCompoundDrawables(null, null, null, null);
            }
        });
        iconView.setTag(R.id.textView, target);

    }
}
