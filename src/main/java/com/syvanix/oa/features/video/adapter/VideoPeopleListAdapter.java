package com.syvanix.oa.features.video.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.VideoBean;
import com.syvanix.oa.utils.AvatarUtils;

import java.util.List;

/**
 * The portrait meeting screen's strip of member tiles: avatar, name, and marks for a camera or a
 * screen share being published. The tile shown enlarged (the click position) is highlighted.
 */
public class VideoPeopleListAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    private int clickPosition = 0;

    public VideoPeopleListAdapter(List<VideoBean> data) {
        super(R.layout.item_video_people, data);
    }

    /**
     * Highlights the tile at position instead of the previous one.
     */
    public void setClickPosition(int position) {
        clickPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        helper.setText(R.id.tv_people_name, item.getDisplay());
        ImageView headImg = helper.getView(R.id.iv_people_head);
        AvatarUtils.displayServerAvatar(headImg, item.getImgurl(), "");
        helper.setGone(R.id.iv_people_video, "video".equals(item.getMediatype()) && !item.isMutevideo());
        helper.setGone(R.id.iv_people_screen, "screen".equals(item.getScreenMediatype()));
        helper.setGone(R.id.view_people_selected, helper.getAdapterPosition() == clickPosition);
    }
}
