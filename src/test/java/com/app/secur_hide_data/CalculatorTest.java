package com.app.secur_hide_data;

import static org.junit.Assert.assertEquals;

import com.app.secur_hide_data.activities.ActivityMainMenu;
import com.app.secur_hide_data.helper.ContactColumns;

import org.junit.Test;

public class CalculatorTest extends VaultTest {
    @Test
    public void firstRunSetsPinAndPinOpensRealVault() {
        ActivityMainMenu menu = openVault();
        assertEquals(true, ContactColumns.isRealMode);
        assertEquals(ApplicationClass.externalStoragePath + "/" + ApplicationClass.hiddenDataPath + "Real/",
                ApplicationClass.getDataPath());
    }
}
