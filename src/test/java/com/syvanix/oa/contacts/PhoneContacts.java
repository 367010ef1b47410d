package com.syvanix.oa.contacts;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.syvanix.oa.AppDriver;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The phone's contacts as the Android contacts provider holds them: name, number and photo of
 * each phone entry, in the order of their sort key.
 */
public class PhoneContacts extends ContentProvider {

    private static final List<String[]> ENTRIES = new ArrayList<>();

    /**
     * Fills the phone's contacts with the given name and number pairs and lets the app read them,
     * as a user who allowed the contacts permission.
     */
    public static void fill(AppDriver driver, String... nameAndNumber) {
        ENTRIES.clear();
        for (int i = 0; i < nameAndNumber.length; i += 2) {
            ENTRIES.add(new String[]{nameAndNumber[i], nameAndNumber[i + 1], null});
        }
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI});
        for (String[] entry : ENTRIES) {
            cursor.addRow(entry);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
