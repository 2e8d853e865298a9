/*
 * Plain data holder: the nested clientsData bean keeps one device contact's fields as strings,
 * plus a selected flag used by the import list.
 */
package com.app.secur_hide_data.databaseapi;

/**
 * Holder of the contact bean used when importing the device's contacts.
 */
public class SynchData {

    /**
     * One device contact: the values shown in the import list and written to Contact_Master.
     */
    public static class clientsData {
        /**
         * Every text field starts as an empty string, so any getter returns "" rather than null
         * for a field never set, and callers can write it straight to Contact_Master or a view.
         */
        private String contactId = "";
        private String name = "";
        private String mobileNumber = "";
        private String homeNumber = "";
        private String workEmail = "";
        private String homeEmail = "";
        /**
         * Kept as text; nothing here checks or parses its format.
         */
        private String timestamp = "";
        private String photoId = "";
        /**
         * Starts false, so a contact is unselected in the import list until setSelected(true) is
         * called.
         */
        private boolean selected = false;

        public String getContactId() {
            return contactId;
        }

        public void setContactId(String contactId) {
            this.contactId = contactId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        public String getHomeNumber() {
            return homeNumber;
        }

        public void setHomeNumber(String homeNumber) {
            this.homeNumber = homeNumber;
        }

        public String getWorkEmail() {
            return workEmail;
        }

        public void setWorkEmail(String workEmail) {
            this.workEmail = workEmail;
        }

        public String getHomeEmail() {
            return homeEmail;
        }

        public void setHomeEmail(String homeEmail) {
            this.homeEmail = homeEmail;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * The contact's _ID when it has a photo, "" otherwise.
         */
        public String getPhotoId() {
            return photoId;
        }

        public void setPhotoId(String photoId) {
            this.photoId = photoId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
