/*
 * Reads and writes app settings in the context's default SharedPreferences, one key per value: PIN
 * strings, an email, the encryptData string, ad and screen counters, a remove-ads switch and a
 * group of FT flags. Each setter opens an editor, puts one value and commits it, so every write
 * reaches storage before the setter returns and costs its own disk write. Each getter supplies a
 * fixed default, so nothing needs setting up before first use. Instances built from any context of
 * the same app read the same stored values.
 */
package com.app.secur_hide_data.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefStore {
    /**
     * The single store every method reads or edits; the class keeps no other state.
     */
    private final SharedPreferences prefs;
    /**
     * Key names under which values persist. The string values, not the field names, are what is
     * saved, so changing a value here leaves data written under the old key unread.
     */
    private String fakePin="fake_pin";
    private String PIN="pin";
    private String email="email";
    private String isRemoveAds="isRemoveAds";
    private String encryptData="encryptData";
    private String daysSecCount="DaysSecCount";
    private String adsCount="TotalAdsCount";
    private String homeScreenCount="TotalHomeScrenCount";
    private String settingsCount="TotalSettingsCount";
    private String fullImageCount="TotalFullImageCount";
    private String imageAdCount="TotalImageAdCount ";
    private String fileAdCount="TotalFileAdCount";
    private String is_App_Notes_FT="isAppNotesFT";
    private String is_Tab_Contacts_FT="isTabContactsFT";
    private String is_App_Folders_FT="isAppFoldersFT";
    private String is_Calculator_FT="isCalculatorFT";
    private String is_File_Manager_FT="isFileManagerFT";
    private String is_App_Images_FT="isAppImagesFT";
    private String is_App_Videos_FT="isAppVideosFT";
    private String is_App_Audios_FT="isAppAudiosFT";

    /**
     * The default preferences file is resolved per application, so an activity and a service get
     * the same keys.
     */
    public PrefStore(Context cntx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
    }
//    setter
    public void setFileAdCount(int totalFileAdCount) {
        // commit writes synchronously on the calling thread, so calling a setter on the main
        // thread blocks it for the disk write.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(fileAdCount,totalFileAdCount);
        edit.commit();

    }
    public void setFullImageCount(int totalFullImageCount) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(fullImageCount,totalFullImageCount);
        edit.commit();

    }
    public void setHomeScreenCount(int TotalHomeScrenCount) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(homeScreenCount,TotalHomeScrenCount);
        edit.commit();

    }
    public void setImageAdCount(int totalImageAdCount) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(imageAdCount,totalImageAdCount);
        edit.commit();

    }
    public void setSettingsCount(int value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(settingsCount,value);
        edit.commit();

    }
    /**
     * Storing false here is what makes the matching getter, which defaults to true, report false.
     */
    public void setAppAudiosFt(boolean appAudiosFt) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(is_App_Audios_FT,appAudiosFt);
        edit.commit();

    }
    public void setAppFoldersFt(boolean appFoldersFt) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(is_App_Folders_FT,appFoldersFt);
        edit.commit();

    }
    public void setAppImagesFt(boolean appImagesFt) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(is_App_Images_FT,appImagesFt);
        edit.commit();

    }
    public void setAppNotesFt(boolean appNotesFt) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(is_App_Notes_FT,appNotesFt);
        edit.commit();

    }
    public void setAppVideosFt(boolean appVideosFt) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(is_App_Videos_FT,appVideosFt);
        edit.commit();

    }
    public void setCalculatorFt(boolean calculatorFt) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(is_Calculator_FT,calculatorFt);
        edit.commit();

    }
    public void setFileManagerFt(boolean fileManagerFt) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(is_File_Manager_FT,fileManagerFt);
        edit.commit();

    }
    public void setTabContactsFt(boolean tabContactsFt) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(is_Tab_Contacts_FT,tabContactsFt);
        edit.commit();

    }
    /**
     * Read as a long with a 0 default, so a fresh install reports 0 until setDaysSecCount runs.
     */
    public long getDaysSecCount() {
        return prefs.getLong(daysSecCount,0);
    }


//    getter
    public String getEmail() {
        // String getters return an empty string when the key was never written, so a caller cannot
        // tell an unset value from a stored empty one.
        return prefs.getString(email, "");
    }
    public String getFakePin() {
        return prefs.getString(fakePin, "");
    }
    /**
     * Defaults to false, so the switch only reads true after setRemoveAds(true).
     */
    public boolean isRemoveAds() {
        return prefs.getBoolean(isRemoveAds, false);
    }
    public String getEncryptData() {
        return prefs.getString(encryptData, "");
    }
    public String getPin() {
        return prefs.getString(PIN, "");
    }
    /**
     * Counter getters default to 0 when never set; otherwise they return whatever int the caller
     * last stored, as this class does no incrementing itself.
     */
    public int getAdsCount() {
        return prefs.getInt(adsCount, 0);
    }
    public int getFileAdCount() {
        return prefs.getInt(fileAdCount, 0);
    }
    public int getFullImageCount() {
        return prefs.getInt(fullImageCount, 0);
    }
    public int getHomeScreenCount() {
        return prefs.getInt(homeScreenCount, 0);
    }
    public int getImageAdCount() {
        return prefs.getInt(imageAdCount, 0);
    }
    public int getSettingsCount() {
        return prefs.getInt(settingsCount, 0);
    }
    /**
     * Each FT getter defaults to true, so every flag reads true on a fresh install until its
     * setter stores false.
     */
    public boolean isAppAudiosFt() {
        return prefs.getBoolean(is_App_Audios_FT, true);
    }
    public boolean isAppFoldersFt() {
        return prefs.getBoolean(is_App_Folders_FT, true);
    }
    public boolean isAppImagesFt() {
        return prefs.getBoolean(is_App_Images_FT, true);
    }
    public boolean isAppNotesFt() {
        return prefs.getBoolean(is_App_Notes_FT, true);
    }
    public boolean isAppVideosFt() {
        return prefs.getBoolean(is_App_Videos_FT, true);
    }
    public boolean isCalculatorFt() {
        return prefs.getBoolean(is_Calculator_FT, true);
    }
    public boolean isFileManagerFt() {
        return prefs.getBoolean(is_File_Manager_FT, true);
    }
    public boolean isTabContactsFt() {
        return prefs.getBoolean(is_Tab_Contacts_FT, true);
    }



    /**
     * Written with putLong to match getDaysSecCount; reading the same key with getInt would throw
     * ClassCastException.
     */
    public void setDaysSecCount( long value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(daysSecCount,value);
        edit.commit();

    }
    public void setEmail(String Email) {

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(email, Email);
        edit.commit();
    }

    /**
     * Kept under its own key, separate from the value written by setPin, so the two can differ.
     */
    public void setFakePin(String value) {

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(fakePin, value);
        edit.commit();

    }

    public void setRemoveAds(boolean removeAds) {

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(isRemoveAds, removeAds);
        edit.commit();
    }
    /**
     * The editor treats a null string as removing the key, so after setPin(null) getPin returns
     * its empty default.
     */
    public void setPin(String Pin) {

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(PIN, Pin);
        edit.commit();
    }

    public void setAdsCount(int totalAdsCount) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(adsCount,totalAdsCount);
        edit.commit();
    }

}
