/*
 * Collects file operations for one Activity: creating, renaming, deleting, moving, sharing and
 * inspecting files and folders, plus name encryption and small checks. The dialog methods build
 * AlertDialogs and report results through the FileOpListener set by setListener, mostly as
 * onRefresh so the caller can reload its list. Deletion runs in DeleteFileTask, with the shared
 * LoadingDialog shown while it works. Sharing hands its work to ShareFileTask and
 * ShareIntentRunnable. The totalSize and fileCount fields are shared accumulators:
 * countFilesAndSize adds to them, so showFolderDetails zeroes them before each count.
 */
package com.app.secur_hide_data;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.app.secur_hide_data.custom_dialog.LoadingDialog;
import com.app.secur_hide_data.helper.AesUtil;
import com.app.secur_hide_data.helper.FileNameCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

public class FileActions {
    /**
     * Listener for the file operations.
     */
    public interface FileOpListener {
        /**
         * Called with true only after showAddFolderDialog has created a new folder.
         */
        void onAdded(boolean isAdded);
        /**
         * Receives false after the add-folder or rename dialog is cancelled or a folder is added,
         * and true after a rename or a delete finishes.
         */
        void onRefresh(boolean isDelete);
    }

    /**
     * Null until setListener is called; every call site checks for null, so callbacks are skipped
     * when no listener is set.
     */
    FileOpListener listener;

    /**
     * Context for dialogs, toasts, resources and intents; ShareIntentRunnable and
     * RenameClickListener reach it directly as a package field.
     */
    Activity activity;
    /**
     * One loader is reused by every delete task: DeleteFileTask shows it before the work and hides
     * it afterward.
     */
    LoadingDialog progressDialog;
    /**
     * Running totals written by countFilesAndSize and showFolderDetails; they keep their values
     * between calls, so a fresh count must start from zero.
     */
    long totalSize=0,fileCount=0;

    /**
     * The LoadingDialog is bound to the Activity given here, so this object must be built with the
     * Activity that hosts its dialogs.
     */
    public FileActions(Activity activity){
        Environment.getExternalStorageDirectory().toString();
        this.activity=activity;
        if(Build.VERSION.SDK_INT >2.2)
        {
        }
        // Initialize loader view
        progressDialog = new LoadingDialog(activity);
    }

    /**
     * checks if external storage is mounted or not
     * @return true if mounted and false otherwise
     */
    public static boolean isExternalStorageMounted(){
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

    }

    /**
     * Copy passed file to the shared image folder, restoring its original name.
     * @param sourceFile - source file.
     * @return - copied file path.
     */
    final String copyFileToCache(File sourceFile){
        // An empty string is the failure signal; ShareIntentRunnable checks for it before sharing.
        String copiedPath="";
        try {
            // Create folder
            File folder = new File(ApplicationClass.getSharedImagePath());
            // If the folder cannot be created, opening the output stream below throws, and the
            // method returns the empty string.
            if(!folder.exists()){
                folder.mkdirs();
            }
            // Create file in that folder
            File tempfile=new File(folder.getAbsolutePath(), FileNameCodec.restoreName(sourceFile.getName()));
            // The copy takes the name from FileNameCodec.restoreName. The path is set only after
            // the whole copy, so an exception returns the empty string.

            // Copy attachtment from external storage to folder
            try (FileInputStream inputStream = new FileInputStream(sourceFile);
                 FileOutputStream outputStream = new FileOutputStream(tempfile)) {
                int length = 0;
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream, and only the bytes actually read are written,
                // so the last partial buffer is not padded.
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }

                outputStream.flush();
            }
            copiedPath=tempfile.getAbsolutePath();

        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e2) {
            Log.e("tag", e2.getMessage());
        }
        return copiedPath;
    }
    /**
     * get file size in the human readable format.
     * @param size
     * @return
     */
    public static String formatSize(long size) {

        // Zero and negative sizes return here because their log10 is undefined; this result
        // carries no unit.
        if(size <= 0) return "0";

        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        // digitGroups is the power of 1024 that the size reaches: 1536 gives
        // log10(1536)/log10(1024) ≈ 1.06, truncated to 1, so the output is 1536/1024 = "1.5 kB";
        // 1000 gives 0 and prints "1,000 B".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
    /**
     * delete passed folder or file even folder is not empty.
     * @param fileOrDirectory
     */
    void deleteRecursive(File fileOrDirectory) {
        // Each child of a directory is deleted first, so the directory is empty when the delete at
        // the end runs; a directory whose listing is null falls into the else branch.
        if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }else{

            // For a file, an entry of the same name in the .thumbs folder beside it is removed as
            // well, so its thumbnail does not outlive it.
            File thumbDir = new File(fileOrDirectory.getParent()+ "/" + ".thumbs", fileOrDirectory.getName());
            if(thumbDir.exists()){
                thumbDir.delete();
            }

        }
        // Runs for files and directories alike, after the cleanup above; the result of delete is
        // not checked.
        fileOrDirectory.delete();
    }
    /**
     * get total count of file and their combine size.
     * @param fileOrDirectory
     * @return
     */
    public long[] countFilesAndSize(File fileOrDirectory) {
        // Only regular files are counted and sized; subdirectories add nothing themselves and are
        // walked recursively.
        if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null) {
            for (File child : fileOrDirectory.listFiles()) {
                if(child.isDirectory()){
                    // The return value of the recursive call is not used; its counts land in the
                    // shared fields, which the outer call then returns.
                    countFilesAndSize(child);
                }
                else {
                    fileCount++;
                    totalSize += child.length();
                }
            }
        }
        // Returns {totalSize, fileCount} as they stand at the end, which includes anything already
        // in the fields before the call.
        long[] sizes = new long[2];
        sizes[0] = totalSize;
        sizes[1] = fileCount;
        return sizes;
    }

    /**
     * move a file from one location to another
     * @param src
     * @param dst
     * @throws IOException
     */
    public void moveFile(File src, File dst) throws IOException {

        // Copies all of src into dst, which is created or truncated, and deletes src only once
        // every byte is in dst; a failed copy throws and leaves src in place. It is used when
        // File.renameTo fails.
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try
        {
            outChannel = new FileOutputStream(dst).getChannel();
            long size = inChannel.size(), copied = 0, count;
            // transferTo may move fewer bytes than asked, so the loop resumes at offset copied
            // until all size bytes are done: a 10-byte file sent as 6 then 4 ends with copied =
            // 10. A transfer of 0 ends the loop early and leads to the exception below.
            while (copied < size && (count = inChannel.transferTo(copied, size - copied, outChannel)) > 0)
                copied += count;
            if (copied < size)
                throw new IOException("Copied " + copied + " of " + size + " bytes");
        }
        finally
        {
            // Both channels are closed even when the copy throws, and this happens before the
            // source is deleted.
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
        src.delete();

    }
    /**
     * This method displays the dialog to create new folder and add into the passed provided.
     */
    public void showAddFolderDialog(final String path){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Add folder");
        builder.setCancelable(false);
        builder.setMessage("Enter folder name");
        final EditText input = new EditText(activity);
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        builder.setView(input);
        // The positive button gets no handler here; its click listener is set in onShow, which
        // replaces the automatic dismissal so that a rejected name keeps the dialog open.
        builder.setPositiveButton("save", null);
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(listener!=null){
                    // Cancelling still reports onRefresh(false) so the caller can update its view
                    // even though nothing was created.
                    listener.onRefresh(false);
                }
            }
        });

        final AlertDialog dialog = builder.create();
        input.requestFocus();
        // Asks for the soft keyboard to be visible when the dialog appears, so typing can begin at
        // once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialogInterface) {

                Button okButton = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);

                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The text is trimmed, so input made only of spaces counts as empty.
                        String fName = input.getText().toString().trim();
                        if(!fName.equalsIgnoreCase("")){
                            // The name is used as typed, not encoded, and is resolved under path;
                            // a name that contains separators produces nested folders through
                            // mkdirs.
                            File file=new File(path,fName);
                            if(!file.exists()){

                                file.mkdirs();
                                dialogInterface.dismiss();
                                if(listener!=null){
                                    listener.onRefresh(false);
                                    // onRefresh(false) runs before onAdded(true), so the listener
                                    // sees the refresh first.
                                    listener.onAdded(true);
                                }
                            }else{
                                Toast.makeText(activity, "folder name already exist, please enter different folder name", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(activity, "please enter folder name", Toast.LENGTH_LONG).show();

                        }

                    }
                });
            }
        });
        dialog.show();
    }
    /**
     * Function to decrypt folder name using the secret key from the string resources.
     * @param name
     * @return
     */
    public String decryptName(String name){
        // On any exception the stack trace is printed and the input is returned unchanged, so a
        // caller cannot tell a failed decryption from a name that was never encrypted.
        String key=activity.getString(R.string.name_value_sec);
        try{
            name=AesUtil.decrypt(key,name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  name;
    }
    /**
     * Function to encrypt folder name using the secret key from the string resources.
     * @param name
     * @return
     */
    public String encryptName(String name){

        // Uses the same key resource as decryptName; on failure the plain name is returned
        // unchanged.
        String key=activity.getString(R.string.name_value_sec);
        try{
            name=AesUtil.encrypt(key,name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  name;
    }
    /**
     * When used copied a file then system adds 1 to recent copied file to make it unique.
     * @param filename
     * @return
     */
    public String appendCopySuffix(String filename) {
        // The 1 goes in before the last dot: "photo.jpg" becomes "photo1.jpg", "a.tar.gz" becomes
        // "a.tar1.gz", a name with no dot such as "notes" becomes "notes1", and ".env" has its
        // last dot at index 0 and becomes "1.env".
        if (filename.contains(".")) {
            String ext = filename.substring(filename.lastIndexOf("."));
            String withoutExt = filename.substring(0, filename.lastIndexOf("."));
            return withoutExt + "1" + ext;
        } else {
            return filename + "1";
        }
    }

    /**
     * To avoid duplicate file overwrite, add 1 in the name.
     * @param filename
     * @return
     */

    public File uniqueFile(File filename) {
        // Recurses until a name is free, adding another 1 each time: if photo.jpg and photo1.jpg
        // both exist, photo.jpg becomes photo1.jpg and then photo11.jpg, which is returned.
        if (filename.exists()) {
            // Names ending in ~ are handled as encoded: the readable name is restored, given the
            // suffix and encoded again, so the 1 goes into the readable part and not after the
            // encoded form.
            if(filename.getName().endsWith("~")){
                File newFile = new File(filename.getParentFile(), appendCopySuffix(FileNameCodec.restoreName(filename.getName())));

                return uniqueFile(new File(filename.getParentFile(),FileNameCodec.encodeName(newFile.getName())));
            }else{
                return uniqueFile(new File(filename.getParentFile(), appendCopySuffix(filename.getName())));
            }

        }
        return filename;
    }
    /**
     * checks the connection condition of the device.
     * @return
     */

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // All three must hold: an active network exists, is available and is connected; with no
        // active network the result is false.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Called method to check email is valid or not.
     * @param email
     * @return
     */
    public final boolean isValidEmail(CharSequence email){
        // Null returns false before the pattern is consulted.
        if (email == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }
    /**
     * Set file operation listener.
     * @param listener
     */
    public void setListener(FileOpListener listener){
        this.listener=listener;
    }
    /**
     *to open a file other than image in supported viewer of the device.
     * @param file
     */
    public void openFile(File file){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        String mimeType = null;
        // The type is first sniffed from the file's opening bytes; if that fails or finds nothing,
        // it is guessed from the file name, and it can still end up null.
        try (InputStream is = new FileInputStream(file)) {
            mimeType = URLConnection.guessContentTypeFromStream(is);
        } catch (IOException e) {
        }

        if (mimeType == null) {
            mimeType = URLConnection.guessContentTypeFromName(file.getName());
        }
        intent.setDataAndType(Uri.fromFile(file),mimeType);
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // Shown when no installed app handles this intent.
            Toast.makeText(activity, "No action found for file.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     *Rename folder or file.
     * @param srcPath
     */
    public void showRenameDialog(final String srcPath){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Rename file");
        builder.setCancelable(false);
        builder.setMessage("Enter file name");
        String fname = "";
        String ext = "";

        final File src=new File(srcPath);
        // A file's stored name is restored and split at the last dot, so only the base appears in
        // the text box and the extension is kept for RenameClickListener: "report.pdf" shows
        // "report" and keeps ".pdf".
        if(src.isFile()){
            fname=FileNameCodec.restoreName(src.getName());
            if (fname.contains(".")) {
                ext = fname.substring(fname.lastIndexOf("."));
                // A name that starts with a dot, such as ".env", is treated as all extension, so
                // the text box starts empty.
                if (fname.indexOf(".") > 0) {
                    fname = fname.substring(0, fname.lastIndexOf("."));
                } else {
                    fname = "";
                }
            }
        }else{

            // Folders show their raw stored name and keep an empty extension.
            fname=src.getName();

        }
        final EditText input = new EditText(activity);
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        input.setText(fname);
        builder.setView(input);
        builder.setPositiveButton("save", null);
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(listener!=null){
                    listener.onRefresh(false);
                }
            }
        });

        final AlertDialog dialog = builder.create();
        input.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // RenameDialogListener takes over the save button once the dialog is shown.
        dialog.setOnShowListener(new RenameDialogListener(this,input,src,ext));
        dialog.show();
    }

    /**
     * To share file from application to any other application.
     * @param path
     */
    public void shareFile(String path){
        File file=new File(path);
        // A one-element array acts as a mutable holder, so ShareIntentRunnable can record the path
        // of the copy.
        String[] sharedPath = {""};
        // Runs on a new thread so that clearing the share folder does not block the UI; the copy
        // and the intent follow on the UI thread.
        Thread t = new Thread(new ShareFileTask(this,sharedPath,file));
        t.start();
    }

    /**
     * Details of the file, which includes file name, size, dimensions.
     * @param path
     */
    public void showFileDetails(String path,boolean isImage){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Details");
        builder.setCancelable(true);
        View toView = activity.getLayoutInflater().inflate(R.layout.detail_screen_image, null);
        TextView filename_text=(TextView) toView.findViewById(R.id.detail_screen_image_name_value);
        TextView modified_text=(TextView) toView.findViewById(R.id.detail_screen_image_modified_value);
        TextView count_text=(TextView) toView.findViewById(R.id.detail_screen_image_count_value);
        TextView dimen=(TextView) toView.findViewById(R.id.detail_screen_image_dimen);
        TextView size_text=(TextView) toView.findViewById(R.id.detail_screen_image_size_value);
        ImageView view=(ImageView)toView.findViewById(R.id.detail_screen_image_dimen_sep);
        File file=new File(path);
        filename_text.setText(FileNameCodec.restoreName(file.getName()));
        long lastModified=file.lastModified();

        // Formats the last-modified time in milliseconds; a file that does not exist reports 0,
        // which formats as the epoch.
        Format formatter = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");
        String createdDate = formatter.format(lastModified);
        modified_text.setText(createdDate);
        if(isImage){
            int width=0,height=0;
            try (InputStream imageStream = activity.getContentResolver().openInputStream(Uri.fromFile(new File(path)))) {
                // Decodes the whole bitmap only to read its size; if opening or decoding fails,
                // including when a null bitmap is returned, the exception is swallowed and "0x0"
                // is shown.
                Bitmap image = BitmapFactory.decodeStream(imageStream,null,null );
                width =image.getWidth();
                height=image.getHeight();

            }catch (Exception e){

            }
            count_text.setText(width+"x"+height);
        }else{
            // Files that are not images hide the whole dimension row: the value, its label and the
            // separator.
            count_text.setVisibility(View.GONE);
            dimen.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        size_text.setText(formatSize(file.length()));
        builder.setView(toView);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }
    /**
     * Details of the folder, which includes folder name, items inside it, size.
     * @param path
     * @param recursive true is subfolders also need to include in counts.
     */
    public void showFolderDetails(String path,boolean recursive){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Details");
        builder.setCancelable(true);
        View toView = activity.getLayoutInflater().inflate(R.layout.detail_screen_folder, null);
        TextView filename_text=(TextView) toView.findViewById(R.id.detail_screen_image_name_value);
        TextView modified_text=(TextView) toView.findViewById(R.id.detail_screen_image_modified_value);
        TextView count_text=(TextView) toView.findViewById(R.id.detail_screen_image_count_value);
        TextView size_text=(TextView) toView.findViewById(R.id.detail_screen_image_size_value);
        File file=new File(path);
        // The folder name is shown as stored, without FileNameCodec.restoreName, unlike in the
        // file details.
        filename_text.setText(file.getName());
        long lastModified=file.lastModified();

        Format formatter = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");
        String createdDate = formatter.format(lastModified);
        modified_text.setText(createdDate);

        // Zeroes the shared counters so this count does not include the totals of earlier runs.
        totalSize=0;
        fileCount=0;

        if(recursive){
            countFilesAndSize(file);
        }else{
            // Non-recursive mode counts only the regular files directly inside the folder;
            // subfolders and their contents are skipped.
            File[] list = file.listFiles();
            if (list != null)
                for (int i = 0; i < list.length; i++) {
                    if (list[i].isFile()) {
                        fileCount++;
                        totalSize = totalSize + list[i].length();
                    }
                }
        }
        count_text.setText(fileCount+"");

        size_text.setText(formatSize(totalSize));
        builder.setView(toView);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();

    }



    /**
     * This method ask for confirmation and then perform delete action of the passed path.
     * @param path
     */
    public void confirmDelete(final String path){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Delete");
        builder.setCancelable(false);
        builder.setMessage(activity.getString(R.string.delete_for_all,activity.getString(R.string.image)));

        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Deletion runs in the background with the success toast turned on; the path is
                // its only parameter.
                new DeleteFileTask(true).execute(new String[] { path });


            }
        });
        builder.setNegativeButton("no", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Task to delete file action in background.
     */
    class DeleteFileTask extends AsyncTask<String, Void, String> {

        /**
         * Decides whether onPostExecute shows the success toast.
         */
        boolean showToast=false;
        public DeleteFileTask(boolean showToast){

            this.showToast=showToast;

        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first path is used.
            File file=new File(params[0]);
            if(file.exists()){

                // Removes the file, or the folder with all its contents, together with thumbnails,
                // through deleteRecursive; a path that does not exist goes straight to the result.
                deleteRecursive(file);
                if(file.isFile()){
                    File thumbDir = new File(file.getParent()+ "/" + ".thumbs", file.getName());
                    if(thumbDir.exists()){
                        thumbDir.delete();
                    }
                }


            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the work: it hides the loader, shows the toast if asked,
            // and calls onRefresh(true) whether or not anything was deleted.
            progressDialog.hide();
            if(showToast){
                Toast.makeText(activity, "File deleted successfull.", Toast.LENGTH_SHORT).show();
            }
            if(listener!=null)
                listener.onRefresh(true);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            progressDialog.show();
        }
    }
}
