package com.syvanix.oa.features.businesscard.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.animation.Animation;

import com.syvanix.oa.R;
import com.syvanix.oa.bean.VCardBean;
import com.syvanix.oa.features.businesscard.VCardDetailActivity;
import com.syvanix.oa.features.businesscard.VCardEditActivity;

import razerdp.basepopup.BasePopupWindow;

/**
 * Bottom action sheet for one business card, offering add to phone contacts, edit, delete or
 * cancel.
 */
public class VCardMenuPopup2 extends BasePopupWindow implements View.OnClickListener {

    private VCardBean mVCardBean;

    private Activity mAct;

    public VCardMenuPopup2(Activity act, VCardBean vcardBean) {
        super(act);
        mAct = act;
        mVCardBean = vcardBean;
        bindEvent();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides up one full popup height in 500 ms, and the dismiss animation slides it back
        // down.
        return getTranslateVerticalAnimation(1f, 0f, 500);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0f, 1f, 500);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_card_menu_2);
    }


    private void bindEvent() {
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // Every action dismisses the popup after it runs.
                addContact(getContext(),
                        mVCardBean.getName(),
                        mVCardBean.getMobile(),
                        mVCardBean.getTel(),
                        mVCardBean.getCompanyFullName(),
                        mVCardBean.getPostName(),
                        mVCardBean.getEmail(),
                        mVCardBean.getAddress());
                dismiss();
                break;

            case R.id.cancel:
                dismiss();
                break;

            case R.id.delete:
                ((VCardDetailActivity) getContext()).delete(mVCardBean.getId() + "", mVCardBean.getName());
                dismiss();
                break;

            case R.id.edit:
                // VCardEditActivity reads the card id from the "id" extra as a String.
                Intent intent = new Intent(getContext(), VCardEditActivity.class);
                intent.putExtra("id", mVCardBean.getId() + "");
                // The result arrives in the hosting activity's onActivityResult with request code
                // 100.
                getContext().startActivityForResult(intent, 100);
                dismiss();
                break;

            default:
                break;
        }
    }


    private void addContact(Context context, String name, String phone, String secondaryPhone, String company, String job, String email, String address) {
        // ACTION_INSERT opens the contacts app's new-contact screen prefilled with these extras,
        // and the user still has to save it there. The secondary phone type is
        // ContactsContract.CommonDataKinds.Phone.TYPE_WORK, so the tel number is filed as a work
        // phone.
        Intent addContactIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        //（1）Display the name of the contact to edit.
        addContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        //（2）Display the phone number of the contact to edit.
        addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        //（3）Display the secondary phone number of the contact to edit.
        addContactIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, secondaryPhone);
        //（4）Specify the type of the secondary phone number.
        addContactIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        //（9）添加“公司名称和职务”
        addContactIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);//公司
        addContactIntent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, job);//职务
        //（6）Display the email address of the contact to edit.
        addContactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        //（16）通讯地址
        addContactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
        context.startActivity(addContactIntent);
    }
}
