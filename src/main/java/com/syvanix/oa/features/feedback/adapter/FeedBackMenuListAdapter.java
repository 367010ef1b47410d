/*
 * Renders each FeedBackMenuBean as one row of the item_feedback layout, filling a name view and a
 * time view from the bean.
 */
package com.syvanix.oa.features.feedback.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.FeedBackMenuBean;

import java.util.List;

public class FeedBackMenuListAdapter extends BaseQuickAdapter<FeedBackMenuBean, BaseViewHolder> {

    public FeedBackMenuListAdapter(@Nullable List<FeedBackMenuBean> data) {
        // The given list becomes the adapter's backing data; the annotation allows null to be
        // passed.
        super(R.layout.item_feedback, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBackMenuBean item) {
        // Runs for each bound row; both strings are shown as returned, with no formatting of the
        // time.
        helper.setText(R.id.item_feedback_name, item.getFeedbackInfo());
        helper.setText(R.id.item_feedback_time, item.getCreateTime());
    }
}
