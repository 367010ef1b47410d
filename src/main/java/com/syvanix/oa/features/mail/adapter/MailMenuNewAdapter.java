/*
 * Renders the mail folder menu as a single-selection list. Each MailFolderEntity row shows its
 * name, an unread suffix for the inbox entry, and colors and an icon that depend on whether its
 * position equals mCurrentIndex. Callers move the highlight with updeteMenuState and read it back
 * with getmCurrentIndex.
 */
package com.syvanix.oa.features.mail.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.MailFolderEntity;

import java.util.ArrayList;
import java.util.List;

public class MailMenuNewAdapter extends BaseQuickAdapter<MailFolderEntity, BaseViewHolder> {

    /**
     * Adapter position of the highlighted row; it starts at the first row.
     */
    private int mCurrentIndex = 0;
    /**
     * This list is static, so every getAdapter call clears and refills the same instance with the
     * two default entries.
     */
    private static List<MailFolderEntity> mMenuList = new ArrayList<>();
    public MailMenuNewAdapter(List<MailFolderEntity> data) {
        super(com.syvanix.oa.R.layout.item_mail_menu, data);
        openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    public static MailMenuNewAdapter getAdapter(){
        mMenuList.clear();
        mMenuList.add(new MailFolderEntity("收件箱"));
        mMenuList.add(new MailFolderEntity("已发送"));
        return new MailMenuNewAdapter(mMenuList);
    }

    @Override
    protected void convert(BaseViewHolder helper, MailFolderEntity item) {
        // The count is appended only when the display name contains "收件箱" and the unread number is
        // positive. For example, unread 3 gives "收件箱(3)", while zero shows the bare name.
        if(!item.getDisplay().contains("收件箱") || item.getUnread()<=0){
            helper.setText(R.id.title, item.getDisplay());

        }else{
            helper.setText(R.id.title, item.getDisplay() + "(" + item.getUnread() + ")");
        }
        helper.setTextColor(R.id.title, (helper.getAdapterPosition() == mCurrentIndex ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.app_black_2)));
        helper.setBackgroundColor(R.id.menu, (helper.getAdapterPosition() == mCurrentIndex ? mContext.getResources().getColor(R.color.colorAccent) : mContext.getResources().getColor(R.color.white)));
        helper.setImageResource(R.id.icon, getIcon(item.getDisplay(),helper.getAdapterPosition() == mCurrentIndex));
    }

    public void updeteMenuState(int position){
        mCurrentIndex = position;
        // Rebinds every row, so both the previously and the newly highlighted rows pick up their
        // colors and icons.
        notifyDataSetChanged();
    }

    public int getmCurrentIndex(){
        return mCurrentIndex;
    }

    /**
     * Defaults to the folder icon. The checks run in order, so a name containing "收件箱" wins. "已发送"
     * and "文件夹" must match exactly, while the others match by substring.
     */
    private int getIcon(String name,boolean bSelect){
        int recource = (bSelect?R.mipmap.ic_mail_menu_file_true:R.mipmap.ic_mail_menu_file_false);
        if(name.contains("收件箱")){
            recource = bSelect?R.mipmap.ic_mail_menu_receive_true:R.mipmap.ic_mail_menu_receive_false;
        }else if(name.equals("已发送")){
            recource = bSelect?R.mipmap.ic_mail_menu_send_true:R.mipmap.ic_mail_menu_send_false;
        }else if(name.contains("草稿")){
            recource = bSelect?R.mipmap.ic_mail_menu_caogao_true:R.mipmap.ic_mail_menu_caogao_false;
        }else if(name.contains("删")){
            recource = bSelect?R.mipmap.ic_mail_menu_del_true:R.mipmap.ic_mail_menu_del_false;
        }else if(name.equals("文件夹")){
            recource = bSelect?R.mipmap.ic_mail_menu_file_true:R.mipmap.ic_mail_menu_file_false;
        }
        return recource;
    }
}
