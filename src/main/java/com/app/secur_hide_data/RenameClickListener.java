package com.app.secur_hide_data;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.app.secur_hide_data.helper.FileNameCodec;

import java.io.File;
import java.io.IOException;

class RenameClickListener implements View.OnClickListener {
    final DialogInterface dialog;
    final RenameDialogListener renameDialogListener;

    RenameClickListener(RenameDialogListener renameDialogListener, DialogInterface dialogInterface) {
        this.renameDialogListener = renameDialogListener;
        dialog = dialogInterface;
    }

    @Override
    public void onClick(View v) {
        // The input is trimmed, and empty input keeps the dialog open with a toast.
        String newName= renameDialogListener.nameInput.getText().toString().trim();
        if(!newName.equalsIgnoreCase(""))
        {

            if(renameDialogListener.file.isFile()){
                // Files get the typed name plus the extension, encoded with
                // FileNameCodec.encodeName when the old name was stored encoded (a vault file);
                // a plain name (a file manager file) stays plain.
                String oldName = renameDialogListener.file.getName();
                boolean encoded = !FileNameCodec.restoreName(oldName).equals(oldName);
                File newFile=new File(
                        renameDialogListener.file.getParent()
                        ,encoded ? FileNameCodec.encodeName(newName+renameDialogListener.extension) : newName+renameDialogListener.extension);
                // A plain rename to a free name is tried first, with moveFile as the fallback. When
                // the fallback fails too, a toast says so and the dialog stays open.
                if(!renameDialogListener.file.renameTo(renameDialogListener.fileActions.uniqueFile(newFile))){
                    try {
                        renameDialogListener.fileActions.moveFile(renameDialogListener.file,renameDialogListener.fileActions.uniqueFile(newFile));
                    } catch (IOException e) {
                        Toast.makeText(renameDialogListener.fileActions.activity, renameDialogListener.fileActions.activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }else{
                // Folders keep the typed name as it is, and their extension is always empty.
                // Keeping the same name still renames the folder to that name with "1" appended,
                // since uniqueFile finds the folder itself.
                File newFile=new File(
                        renameDialogListener.file.getParent()
                        ,newName+renameDialogListener.extension);
                if(!renameDialogListener.file.renameTo(renameDialogListener.fileActions.uniqueFile(newFile))){
                    try {
                        renameDialogListener.fileActions.moveFile(renameDialogListener.file,renameDialogListener.fileActions.uniqueFile(newFile));
                    } catch (IOException e) {
                        Toast.makeText(renameDialogListener.fileActions.activity, renameDialogListener.fileActions.activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
            // Reached only when the rename or its fallback succeeded.
            dialog.dismiss();
            if(renameDialogListener.fileActions.listener!=null)
                renameDialogListener.fileActions.listener.onRefresh(true);

        }
        else
        {
            Toast.makeText(renameDialogListener.fileActions.activity, "please enter file name", Toast.LENGTH_LONG).show();
        }
    }
}
