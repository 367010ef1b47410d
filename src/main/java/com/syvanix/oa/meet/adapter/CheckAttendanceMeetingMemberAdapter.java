/*
 * Binds each SelectUserBean to an item_check_attendance row, loading the portrait into img_header
 * and the username into tv_name. The list passed to the constructor becomes the adapter's data.
 */
package com.syvanix.oa.meet.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.SelectUserBean;
import com.syvanix.oa.utils.AvatarUtils;

import java.util.List;

public class CheckAttendanceMeetingMemberAdapter extends BaseQuickAdapter<SelectUserBean, BaseViewHolder> {
    public CheckAttendanceMeetingMemberAdapter(List<SelectUserBean> conferees) {
        super(R.layout.item_check_attendance, conferees);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectUserBean item) {
        ImageView imageView = helper.getView(R.id.img_header);
        AvatarUtils.displayRongYunServerAvatar(imageView,item.getPortraitUrl(),"");
        helper.setText(R.id.tv_name,item.getUsername());
    }
}
