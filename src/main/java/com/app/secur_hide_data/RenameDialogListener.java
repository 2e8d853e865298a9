/*
 * Holds the state of one rename dialog: the target file, the extension set aside, the name input
 * and the owning FileActions. Once the dialog is shown, it replaces the positive button's click
 * handler with RenameClickListener, so an empty name or a failed rename leaves the dialog open
 * instead of dismissing it.
 */
package com.app.secur_hide_data;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

class RenameDialogListener implements DialogInterface.OnShowListener {
    final File file;
    /**
     * Empty for folders and for files without a dot; otherwise it is appended to the typed name.
     */
    final String extension;
    final EditText nameInput;
    final FileActions fileActions;

    RenameDialogListener(FileActions fileActions, EditText nameInput, File file, String extension) {
        this.fileActions = fileActions;
        this.nameInput = nameInput;
        this.file = file;
        this.extension = extension;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

        Button okButton = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);

        okButton.setOnClickListener(new RenameClickListener(this,dialogInterface));
    }
}
