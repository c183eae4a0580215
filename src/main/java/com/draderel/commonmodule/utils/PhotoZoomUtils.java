/*
 * Turns an image Uri into a file-system path. It picks the lookup by scheme and, for document
 * Uris, by provider authority, and queryData reads the MediaStore DATA column from a content
 * query. Schemes and authorities not handled here give null.
 */
package com.draderel.commonmodule.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class PhotoZoomUtils {

    /** Absolute path of a picked image: file, media or documents Uri. Null if unknown. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Checked before the plain content scheme because document Uris also use the content
        // scheme, but their id has to be mapped to another Uri first.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            // Document ids have the form volume:rest, so split[1] is the relative path or the
            // media id. The volume prefix is ignored, so the path is always built on the primary
            // external storage.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(authority)) {
                return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Download documents carry a plain numeric id, which is appended to the public
                // downloads Uri.
                return queryData(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(docId)), null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row's value is read; a query with no rows gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
