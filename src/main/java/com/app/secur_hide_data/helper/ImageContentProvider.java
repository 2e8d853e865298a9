/*
 * Gives every URI of this authority the same file, captured_image.jpg in the app's files dir,
 * opened read/write and created when absent. Neither the URI path nor the requested mode is looked
 * at. Only openFile and getType do work; the other operations return null or 0.
 */
package com.app.secur_hide_data.helper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Output of the camera when external storage is not mounted: openFile hands a read/write
 * descriptor on a file in the app's files dir.
 */
public class ImageContentProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.app.secur_hide_data.imagecontent/");
    private static final String IMAGE_FILE = "captured_image.jpg";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The name is fixed, so each new capture overwrites the previous one.
        File file = new File(getContext().getFilesDir(), IMAGE_FILE);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets the same type, matching the single JPEG file.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
