package com.zalrodor.kava.utils;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file path behind a picked image's content Uri, in the three ways Android versions
 * offer. Each gives null when the media store has no path for the Uri.
 */
public class MediaPath {

    private static final String[] DATA = {MediaStore.Images.Media.DATA};

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        return dataOf(context.getContentResolver().query(uri, DATA, null, null, null));
    }

    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        return dataOf(new CursorLoader(context, uri, DATA, null, null, null).loadInBackground());
    }

    /**
     * For a document Uri such as content://.../document/image%3A42, looks image 42 up.
     */
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        String id = DocumentsContract.getDocumentId(uri).split(":")[1];
        return dataOf(context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                DATA, MediaStore.Images.Media._ID + " = ?", new String[]{id}, null));
    }

    private static String dataOf(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(DATA[0])) : null;
        } finally {
            cursor.close();
        }
    }
}
