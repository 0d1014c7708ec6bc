/*
 * Holds media rows in memory so tests can insert, update, query by _data and delete them. Rows
 * live in a static list shared by every instance; a row's id is its index plus one, and deleted
 * rows become null slots, so ids never shift. Insert, update and delete find rows from the URI's
 * last path segment alone, while query ignores the URI and matches the first selection argument
 * against _data.
 */
package com.hihonor.screenrecorder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A media provider that accepts rows with _data (the host's own refuses them), as the device's does
 * for a privileged app. Rows are kept in a list; their id is their position plus one.
 */
public class TestMediaProvider extends ContentProvider {
    /**
     * Static and package-visible, so contents persist across provider instances; null entries mark
     * deleted rows.
     */
    static final List<ContentValues> ROWS = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores a copy, so later changes to the caller's ContentValues do not alter the stored
        // row.
        ROWS.add(new ContentValues(values));
        return Uri.parse("content://media/external/file/" + ROWS.size());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // An unknown id or a deleted (null) row gives 0 rows updated.
        ContentValues row = row(uri);
        if (row == null) {
            return 0;
        }
        // Merges the new values: keys present in values are overwritten, all other stored keys are
        // kept.
        row.putAll(values);
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns only an _id column, whatever projection is passed.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
        for (int i = 0; i < ROWS.size(); i++) {
            // Requires selectionArgs to hold at least one element; null slots are skipped, and
            // every row whose _data equals it exactly is returned, so duplicates give several
            // rows.
            if (ROWS.get(i) != null && selectionArgs[0].equals(ROWS.get(i).getAsString("_data"))) {
                // Same index-plus-one id that insert put in the returned URI.
                cursor.addRow(new Object[] {i + 1});
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A second delete of the same URI returns 0, because the slot is already null.
        if (row(uri) == null) {
            return 0;
        }
        // The slot is nulled rather than removed: after deleting file/2 of three rows, file/3
        // still maps to index 2.
        ROWS.set(Integer.parseInt(uri.getLastPathSegment()) - 1, null);
        return 1;
    }

    static ContentValues row(Uri uri) {
        // A non-numeric last segment throws NumberFormatException; a segment of 0 gives index -1
        // and so null.
        int index = Integer.parseInt(uri.getLastPathSegment()) - 1;
        return index >= 0 && index < ROWS.size() ? ROWS.get(index) : null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
