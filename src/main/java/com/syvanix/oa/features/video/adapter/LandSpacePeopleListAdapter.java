package com.syvanix.oa.features.video.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.VideoBean;
import com.syvanix.oa.utils.AvatarUtils;

import java.util.List;

/**
 * The landscape meeting screen's participant list: one row per member with avatar, name, and
 * marks for a camera or a screen share being published.
 */
public class LandSpacePeopleListAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    public LandSpacePeopleListAdapter(List<VideoBean> data) {
        super(R.layout.item_landspace_people, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        helper.setText(R.id.tv_people_name, item.getDisplay());
        ImageView headImg = helper.getView(R.id.iv_people_head);
        AvatarUtils.displayServerAvatar(headImg, item.getImgurl(), "");
        helper.setGone(R.id.iv_people_video, "video".equals(item.getMediatype()) && !item.isMutevideo());
        helper.setGone(R.id.iv_people_screen, "screen".equals(item.getScreenMediatype()));
    }
}
