/*
 * Draws the mail folder menu from a list of folder names and marks one row, by its index, as
 * selected. convert compares each row's adapter position with mCurrentIndex to choose the text
 * colour, background and icon, and updeteMenuState moves that index.
 */
package com.syvanix.oa.features.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱侧边栏的文件夹菜单：收件箱、已发送；选中项为强调色背景、白字和 "_true" 图标
 */
public class MailMenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Index of the selected row. It starts at 0, so the first folder shows as selected before
     * updeteMenuState is ever called.
     */
    private int mCurrentIndex = 0;

    public MailMenuAdapter(List<String> data) {
        super(R.layout.item_mail_menu, data);
        openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    /**
     * 菜单顺序与 FragmentMail 中的页面顺序一致：0 收件箱，1 已发送
     */
    public static MailMenuAdapter getAdapter() {
        List<String> menuList = new ArrayList<>();
        menuList.add("收件箱");
        menuList.add("已发送");
        return new MailMenuAdapter(menuList);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        boolean isCurrent = helper.getAdapterPosition() == mCurrentIndex;
        helper.setText(R.id.title, item)
                .setTextColor(R.id.title, isCurrent ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.app_black_2))
                .setBackgroundColor(R.id.menu, isCurrent ? mContext.getResources().getColor(R.color.colorAccent) : mContext.getResources().getColor(R.color.white));
        // Only the exact text "已发送" gets the send icons; any other folder name falls back to the
        // receive icons.
        if ("已发送".equals(item)) {
            helper.setImageResource(R.id.icon, isCurrent ? R.mipmap.ic_mail_menu_send_true : R.mipmap.ic_mail_menu_send_false);
        } else {
            helper.setImageResource(R.id.icon, isCurrent ? R.mipmap.ic_mail_menu_receive_true : R.mipmap.ic_mail_menu_receive_false);
        }
    }

    /**
     * 选中 position 项并重绘全部行，新旧选中项的颜色和图标都会变化
     */
    public void updeteMenuState(int position) {
        mCurrentIndex = position;
        notifyDataSetChanged();
    }
}
