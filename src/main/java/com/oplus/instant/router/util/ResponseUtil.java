package com.oplus.instant.router.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class ResponseUtil {

    /** The first row the content provider at the URI answers, column name to value; empty if none. */
    public static Map<String, String> readResponse(Context context, Uri uri) {
        Map<String, String> response = new HashMap<>();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        response.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return response;
    }
}
