/*
 * Builds each row of the mail list from a MailMessageEntity: a header line of names with an
 * avatar, subject, preview text, date, an attachment marker and a colour that reflects read state.
 * For messages of type 1, 2 or 3 the header lists the recipients; for any other type it shows the
 * first sender. Rows register clicks on their content and delete views for the host to handle.
 */
package com.syvanix.oa.features.mail.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.features.mail.utils.TimeManager;
import com.syvanix.oa.features.main.FragmentMail;
import com.syvanix.oa.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MailAdapter extends BaseQuickAdapter<MailMessageEntity, BaseViewHolder> {

  private FragmentMail mFragmentMail;
  private List<StaffBean> mStaffList = new ArrayList<>();

  public MailAdapter(final FragmentMail mf) {

    super(R.layout.item_mail);
    mFragmentMail = mf;
    // Starts with the fragment's list instance; convert swaps it in again if this reference is
    // empty and the fragment's is not.
    mStaffList = mFragmentMail.mAllStaffList;
  }


  @Override
  protected void convert(final BaseViewHolder helper, final MailMessageEntity item) {
    if (mStaffList.isEmpty()) {
      if (!mFragmentMail.mAllStaffList.isEmpty()) {
        mStaffList = mFragmentMail.mAllStaffList;
      }
    }

    String dateText = TimeManager.getMailTime(item.getSendTime());

    // A fresh holder is made on every bind, so it only groups the two avatar views for this call.
    InboxHolder holder = new InboxHolder();
    holder.sender_staffPhotoText = helper.getView(R.id.ctv_item_mail);
    holder.sender_groupPhoto = helper.getView(R.id.img_item_mail);

    StringBuffer sender = new StringBuffer();
    // Resets the avatar views to text-visible and image-hidden, since recycled rows may carry the
    // previous message's state.
    holder.sender_staffPhotoText.setVisibility(View.VISIBLE);
    holder.sender_groupPhoto.setVisibility(View.GONE);

    if (item.getType() == 1 || item.getType() == 2 ||
        item.getType() == 3) {
      if (item.getToContacts() != null && !item.getToContacts().isEmpty()) {
        for (int i = 0; i < item.getToContacts().size(); i++) {
          sender.append(item.getToContacts().get(i).getName()).append("、");
        }
        // Joins recipient names with "、" and strips the trailing one, so [A, B] becomes "A、B". The
        // avatar is keyed by the first recipient's address.
        sender.deleteCharAt(sender.length() - 1);

        DataManager.initHeadImage(item.getToContacts().get(0).getMail(), holder.sender_staffPhotoText, holder.sender_groupPhoto,
                StringManager.getCtv(sender.toString()));
      } else {
        sender.append("（无收件人）");
        DataManager.initHeadImage("空", holder.sender_staffPhotoText, holder.sender_groupPhoto,
                StringManager.getCtv(sender.toString()));
      }

    } else {
      // With no senders the header stays empty and the avatar keeps the reset state.
      if (item.getFromContacts() != null && !item.getFromContacts().isEmpty()) {
        sender.append(item.getFromContacts().get(0).getName());
        DataManager.initHeadImage(item.getFromContacts().get(0).getMail(), holder.sender_staffPhotoText, holder.sender_groupPhoto,
                StringManager.getCtv(sender.toString()));
      }
    }


    helper.setText(R.id.tv_from_item_mail, sender.toString())
        .setText(R.id.tv_subject_item_mail, item.getSubject())
        .setText(R.id.tv_Date_item_mail, dateText)
        .setVisible(R.id.iv_iscontainattch_item_mail, item.isHasAttach());
    if (item.getContentHint() != null) {
      // The full-width space is replaced first because trim only removes characters up to U+0020
      // and would leave it.
      helper.setText(R.id.tv_content_item_mail, item.getContentHint().replace('　', ' ').trim());
    } else {
      helper.setText(R.id.tv_content_item_mail, "");
    }

    //是否已读
    if (item.getIsRead()) {
      helper.setTextColor(R.id.tv_subject_item_mail, mContext.getResources().getColor(R.color.app_black_2));
      helper.setTextColor(R.id.tv_Date_item_mail, mContext.getResources().getColor(R.color.app_black_2));
    } else {
      helper.setTextColor(R.id.tv_subject_item_mail, mContext.getResources().getColor(R.color.colorAccent));
      helper.setTextColor(R.id.tv_Date_item_mail, mContext.getResources().getColor(R.color.colorAccent));
    }

    // Registers child clicks on the content and delete views; the handling belongs to whoever
    // listens on this adapter.
    helper.addOnClickListener(R.id.content);
    helper.addOnClickListener(R.id.delete);


  }

  private class InboxHolder {
    TextView sender_staffPhotoText;
    CircleImageView sender_groupPhoto;
  }

}
