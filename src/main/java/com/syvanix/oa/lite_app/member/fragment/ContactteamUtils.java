/*
 * Reads every phone entry from the device contacts provider, ordered by the provider's primary
 * sort key, and turns each row into a team member bean. The bean holds the display name, number
 * and photo URI. The single static method shares no state beyond the fixed column list it asks
 * for.
 */
package com.syvanix.oa.lite_app.member.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.syvanix.oa.bean.CreateTeamBean;

import java.util.ArrayList;
import java.util.List;

public class ContactteamUtils {
    private static final String PHONE_BOOK_LABEL = "phonebook_label";
    //提供要显示的列表信息
    private final static String[] CONTACTOR_ION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
    //先排序，然后将联系人的信息转成pojo
    public static  List<CreateTeamBean.CorpsMembersVosBean> getAllContacts(Context context) {
        List<CreateTeamBean.CorpsMembersVosBean> list = new ArrayList<CreateTeamBean.CorpsMembersVosBean>();
        // 获取手机通讯录联系人信息
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // Rows come from the phone-data table, so a contact with two numbers yields two beans,
        // each with the same name.
        Cursor cursor = resolver.query(uri, CONTACTOR_ION, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        // When the query returns null, nothing is added and an empty list is returned rather than
        // null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));//联系人名称
                String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));//联系人电话
                String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));//联系人头像
                list.add(new CreateTeamBean.CorpsMembersVosBean(name,phoneNumber,photoUri));
            }
            // The cursor is closed only after the last row is copied out, because the beans hold
            // strings, not cursor references.
            cursor.close();
        }
        return list;
    }
}
