/*
 * Drives the new-friend screen as a multi-type list. Title rows show a caption, type 3 rows use a
 * static layout, and friend-request rows show the requester with an agree or added button that
 * depends on status. Search-result rows reuse the request layout, hide the remark and show an add
 * button with an icon. The tv_op child click is registered on both request and search rows, so the
 * owning screen handles the button through the adapter.
 */
package com.syvanix.oa.lite_app.member.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.NewFriendMultiEntity;

public class NewFriendAdapter extends BaseMultiItemQuickAdapter<NewFriendMultiEntity, BaseViewHolder> {
    public NewFriendAdapter() {
        // Starts with no data and registers each item type's layout; every type used in the data
        // needs a layout here.
        super(null);
        // 1: title, 2: friend request, 3: all requests, 4: search result
        addItemType(1, R.layout.item_new_friend_title);
        addItemType(2, R.layout.item_new_friend_request);
        addItemType(3, R.layout.item_new_friend_all_request);
        addItemType(4, R.layout.item_new_friend_request);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewFriendMultiEntity item) {
        switch (item.getItemType()) {
            case 3:
                break;
            case 2:
                helper.setText(R.id.tv_name, item.getEntity().getName());
                helper.setText(R.id.tv_company, item.getEntity().getEmployeeName());
                helper.setText(R.id.tv_remark, "我是" + item.getEntity().getEmployeeName() + "的" + item.getEntity().getName() + ",邀请您添加我的teamlink好友");
                // With BaseViewHolder, setGone with true makes the view visible, so request rows
                // show the remark.
                helper.setGone(R.id.tv_remark, true);
                ImageView imageView = helper.getView(R.id.iv_avatar);
                Glide.with(imageView).load(item.getEntity().getPortraitUrl()).placeholder(R.mipmap.ic_headimg_default_man).into(imageView);
                TextView opView = helper.getView(R.id.tv_op);
                // Clears any icon so the request button shows text only.
                opView.setCompoundDrawables(null, null, null, null);
                helper.addOnClickListener(R.id.tv_op);
                switch (item.getEntity().getStatus()) {
                    // Status "0" is a pending request with a blue agree button; "1" is already
                    // added, shown in gray. Any other status leaves the button's text and colours
                    // unchanged.
                    case "0":
                        opView.setText("同意");
                        opView.setBackgroundResource(R.drawable.bg_tv_round_13_blue);
                        opView.setTextColor(Color.parseColor("#FFFFFFFF"));
                        break;
                    case "1":
                        opView.setText("已添加");
                        opView.setBackgroundResource(R.drawable.bg_tv_round_13_gray_2);
                        opView.setTextColor(Color.parseColor("#FF999999"));
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                helper.setText(R.id.tv_title, item.getTitle());
                break;
            case 4:
                helper.setText(R.id.tv_name, item.getEntity().getName());
                helper.setText(R.id.tv_company, item.getEntity().getEmployeeName());
                // Search rows hide the remark.
                helper.setGone(R.id.tv_remark, false);
                ImageView imageView1 = helper.getView(R.id.iv_avatar);
                Glide.with(imageView1).load(item.getEntity().getPortraitUrl()).placeholder(R.mipmap.ic_headimg_default_man).into(imageView1);
                TextView opView1 = helper.getView(R.id.tv_op);
                opView1.setText("好友");
                // setCompoundDrawables needs drawables with bounds already set, which getDrawable
                // supplies.
                opView1.setCompoundDrawables(getDrawable(R.mipmap.ic_add_white), null, null, null);
                helper.addOnClickListener(R.id.tv_op);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the bounds to the drawable's intrinsic size; without bounds, setCompoundDrawables would
     * draw nothing.
     */
    private Drawable getDrawable(int id) {
        Drawable drawable = mContext.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }


}
