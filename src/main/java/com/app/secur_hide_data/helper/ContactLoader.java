/*
 * Builds the contact list from two ContactsContract queries. The first, over the contacts table,
 * makes one entry per contact id in cursor order. The second, over all phone rows, fills in
 * numbers on those entries. A LinkedHashMap keyed by contact id joins the two: each phone row
 * finds its contact by id, and the returned list keeps the first query's order.
 */
package com.app.secur_hide_data.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.app.secur_hide_data.databaseapi.SynchData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the device's contacts from ContactsContract: id, display name, a mobile and a home number,
 * and the photo id (the contact's _ID when it has a photo).
 */
public class ContactLoader {
    private final Context context;

    public ContactLoader(Context context) {
        this.context = context;
    }

    /**
     * One entry per contact; an empty list, never null, when there are none or contacts cannot
     * be read.
     */
    public ArrayList<SynchData.clientsData> loadContacts() {
        // Insertion-ordered; a repeated id would replace its entry but keep the entry's first
        // position.
        LinkedHashMap<String, SynchData.clientsData> contacts = new LinkedHashMap<>();
        ContentResolver resolver = context.getContentResolver();
        try {
            Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.PHOTO_ID}, null, null, null);
            if (cursor != null) {
                int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int photoIndex = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
                while (cursor.moveToNext()) {
                    SynchData.clientsData data = new SynchData.clientsData();
                    String id = cursor.getString(idIndex);
                    // A missing column gives index -1, read as no name, and a null name is stored
                    // as "".
                    String name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
                    data.setContactId(id);
                    data.setName(name != null ? name : "");
                    // A null or 0 PHOTO_ID means no photo; otherwise the stored photo id is the
                    // contact's own _ID, not the PHOTO_ID value.
                    if (photoIndex >= 0 && !cursor.isNull(photoIndex) && cursor.getLong(photoIndex) != 0) {
                        data.setPhotoId(id);
                    }
                    contacts.put(id, data);
                }
                cursor.close();
            }

            // There is no selection, so every phone row of every contact comes back, and rows are
            // tied to contacts only through the map.
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
            if (phones != null) {
                int contactIdIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                int numberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int typeIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                while (phones.moveToNext()) {
                    SynchData.clientsData data = contacts.get(phones.getString(contactIdIndex));
                    String number = phones.getString(numberIndex);
                    // Skips rows for contacts the first query did not return, and rows without a
                    // number.
                    if (data == null || number == null) {
                        continue;
                    }
                    int type = phones.getInt(typeIndex);
                    // A number is stored only while the field still reads "", so a contact's first
                    // mobile row and first home row win; work and other types are ignored.
                    if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE && data.getMobileNumber().equals("")) {
                        data.setMobileNumber(number);
                    } else if (type == ContactsContract.CommonDataKinds.Phone.TYPE_HOME && data.getHomeNumber().equals("")) {
                        data.setHomeNumber(number);
                    }
                }
                phones.close();
            }
        } catch (SecurityException e) {
            // No READ_CONTACTS permission: whatever was read so far is returned.
            e.printStackTrace();
        }
        // A copy of the map's values, in insertion order.
        return new ArrayList<>(contacts.values());
    }
}
