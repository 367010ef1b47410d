/*
 * Lists mail accounts and highlights the one at mCurrentIndex with accent-coloured text, a filled
 * radio icon and the active logout icon. The logout icon is registered as a child click target, so
 * taps reach the base adapter's child click listener.
 */
package com.syvanix.oa.features.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.MailAccount;

import java.util.List;

public class MailAccountAdapter extends BaseQuickAdapter<MailAccount, BaseViewHolder> {

    private int mCurrentIndex = 0;

    public MailAccountAdapter(List<MailAccount> data) {
        super(R.layout.item_mail_account, data);
        openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    @Override
    protected void convert(BaseViewHolder helper, MailAccount item) {
        boolean isCurrent = helper.getAdapterPosition() == mCurrentIndex;
        helper.setText(R.id.title, item.getAccount())
                .setTextColor(R.id.title, isCurrent ? mContext.getResources().getColor(R.color.colorAccent) : mContext.getResources().getColor(R.color.app_black_2))
                .setImageResource(R.id.icon, isCurrent ? R.mipmap.ic_mail_menu_radio_true : R.mipmap.ic_mail_menu_raido_false)
                .setImageResource(R.id.logout, isCurrent ? R.mipmap.ic_mail_menu_logout_true : R.mipmap.ic_mail_menu_logout_false)
                .addOnClickListener(R.id.logout);
    }

    public void updeteAccountState(int currentIndex){
        // Redraws every row, because both the old and the new current account change their look.
        mCurrentIndex = currentIndex;
        notifyDataSetChanged();
    }

}
