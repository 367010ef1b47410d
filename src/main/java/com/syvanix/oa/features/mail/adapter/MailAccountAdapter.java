/*
 * Shows each mail account contact as a list row with its name and mail address, using the
 * item_popup_mail_account layout.
 */
package com.syvanix.oa.features.mail.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.MailContactEntity;

public class MailAccountAdapter extends BaseQuickAdapter<MailContactEntity, BaseViewHolder> {

  public MailAccountAdapter() {
    super(R.layout.item_popup_mail_account);
  }

  @Override
  protected void convert(BaseViewHolder helper, MailContactEntity item) {
    helper.setText(R.id.tv_name, item.getName())
        .setText(R.id.tv_mail, item.getMail());

  }
}
