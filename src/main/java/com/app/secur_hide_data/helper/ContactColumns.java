/*
 * Holds table and column names for contacts and notes as static strings, plus two static mode
 * flags; NOTES_COLUMN and NOTES_TEXT name the same column, as do LAST_UPDATED and
 * LAST_UPDATED_TIME. Every field is non-final, so any caller can reassign it at runtime.
 */
package com.app.secur_hide_data.helper;

public class ContactColumns {
    public static String CONTACT_TABLE = "Contact_Master";
    public static String CONTACT_NAME = "contact_name";
    public static String MOBILE_PHONE_NUMBER = "mobile_phone_number";
    public static String HOME_PHONE_NUMBER = "home_phone_number";
    public static String WORK_EMAIL = "work_email";
    public static String HOME_EMAIL = "home_email";
    public static String IS_SELECTED = "is_selected";
    public static String LAST_UPDATED = "last_updated";
    public static String TIMESTAMP = "timestamp";
    public static String COLUMN_ID="id";

    public static String NOTES_COLUMN = "notes";
    public static String NOTES_TEXT = "notes";
    public static String LAST_UPDATED_TIME = "last_updated";
    public static String DATE = "date";

    public static boolean isRealMode = true;
    public static boolean useZoomAnimation = false;
}
