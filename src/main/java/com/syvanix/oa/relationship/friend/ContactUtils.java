/*
 * Reads every phone-number row from the system contacts provider, ordered by sort_key, and turns
 * each into a SystemContactBean with display name, photo URI and a normalised number. A contact
 * with several numbers yields one bean per number. The caller needs contacts read permission
 * before calling getAllContacts.
 */
package com.syvanix.oa.relationship.friend;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.syvanix.oa.entity.SystemContactBean;

import java.util.ArrayList;
import java.util.List;

public class ContactUtils {

    /**
     * 手机联系人中显示的标签
     */
    private static final String PHONE_BOOK_LABEL = "phonebook_label";

    /**
     * 查询的联系人字段：名称、号码、头像
     */
    private static final String[] CONTACTOR_ION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI};

    /**
     * 获取通讯录中所有联系人
     */
    public static List<SystemContactBean> getAllContacts(Context context) {
        List<SystemContactBean> systemContactBeanList = new ArrayList<>();
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri, CONTACTOR_ION, null, null, "sort_key");
        // A null cursor from the provider yields an empty list instead of an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String fullNameStr = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneStr = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                phoneStr = formatPhoneNumber(phoneStr);
                SystemContactBean systemContactBean = new SystemContactBean(fullNameStr, photoUri, phoneStr);
                systemContactBeanList.add(systemContactBean);
            }
            cursor.close();
        }
        return systemContactBeanList;
    }

    /**
     * 格式化手机号：去掉分隔符和+86前缀
     */
    private static String formatPhoneNumber(String number) {
        if (number == null) {
            return null;
        } else {
            String phoneNumber = PhoneNumberUtils.stripSeparators(number);
            if (phoneNumber.startsWith("+86")) {
                phoneNumber = phoneNumber.substring(3);
            }
            return phoneNumber;
        }
    }

}
