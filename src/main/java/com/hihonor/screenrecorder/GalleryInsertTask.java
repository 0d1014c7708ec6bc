/*
 * Runs off the main thread to finish publishing one recorded video in the media store and report
 * its content URI. doInBackground fills the row already created at
 * ScreenRecordManager.lastInsertedUri with title, dates, size, dimensions and MIME type. It then
 * looks the row up by file path. If that lookup finds nothing or fails, it requests a media scan
 * and builds the URI from the last path segment of lastInsertedUri instead. The listener receives
 * the file index the task was built with, and gets a null URI only when no row was ever inserted.
 */
package com.hihonor.screenrecorder;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Media;

import com.hihonor.android.libcore.io.ExternalStorageFile;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;

import screenrecorder.service.FileInsertListener;
import screenrecorder.service.ScreenRecorderModel;

/**
 * InsertFileTask
 *
 */
public final class GalleryInsertTask extends AsyncTask<Void, Void, Void> {
    /**
     * Fields for one insert request; fileIndex travels unchanged to the callback together with
     * the resolved URI.
     */
    private Context context;
    private String filePath;
    private FileInsertListener callback;
    /**
     * -1 is only the initial value; the constructor always overwrites it.
     */
    private int fileIndex = -1;
    /**
     * Assigned on each branch of the path lookup below, including its caught exceptions, before
     * the callback reads it.
     */
    private Uri resultUri = null;
    private static final String TAG = "InsertFileTask";

    /**
     * 向gallery插入文件
     * @param context      context
     * @param filePath     文件路径
     * @param fileIndex    请求id号
     * @param callback     callback
     */
    public GalleryInsertTask(ScreenRecordService context, String filePath, int fileIndex, FileInsertListener callback) {
        this.context = context;
        this.filePath = filePath;
        this.fileIndex = fileIndex;
        this.callback = callback;
    }

    /**
     * Runs on a background thread. It fills the MediaStore row created earlier at
     * ScreenRecordManager.lastInsertedUri with the finished file's metadata, then finds the row's content
     * URI by path and passes it to the callback.
     */
    @Override
    protected Void doInBackground(Void[] params) {

        RecorderLog2.info(TAG, "insertFileToGalary start path =" + filePath);
        // The size is read from disk at this point, after recording has ended, so it reflects the
        // finished file.
        long size = new ExternalStorageFile(filePath).length();
        // DATE_ADDED and DATE_MODIFIED take seconds, while DATE_TAKEN below takes milliseconds;
        // for example, 5,999 ms becomes 5 s by integer division.
        long dateSeconds = System.currentTimeMillis() / 1000;

        ContentValues values = new ContentValues();
        // Title and display name receive the same name, generated from fileIndex.
        values.put(Video.VideoColumns.TITLE, ScreenRecorderModel.getInstance().createFileName(fileIndex));
        values.put(Video.VideoColumns.DISPLAY_NAME, ScreenRecorderModel.getInstance().createFileName(fileIndex));
        values.put(Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(Video.VideoColumns.DATE_ADDED, dateSeconds);
        values.put(Video.VideoColumns.DATE_MODIFIED, dateSeconds);
        values.put(Video.VideoColumns.MIME_TYPE, "video/mp4");
        values.put(Video.VideoColumns.WIDTH, ScreenRecorderModel.getInstance().getRecordWidth());
        values.put(Video.VideoColumns.HEIGHT, ScreenRecorderModel.getInstance().getRecordHeight());
        values.put(Video.VideoColumns.SIZE, size);
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);

        try {
            ContentResolver resolver = context.getContentResolver();
            RecorderLog2.info(TAG, "file is: " + filePath);

            // If the row was never inserted, the callback gets a null uri so the stop still ends.
            if (ScreenRecordManager.lastInsertedUri.equals(Uri.EMPTY)) {
                RecorderLog2.error(TAG, "sUri = null ");
                callback.onFileInserted(null, fileIndex);
                return null;
            }
            Bundle queryArgs = new Bundle();
            // Asks the media provider to defer its scan of the row being updated.
            queryArgs.putBoolean("android:query-arg-defer-scan", true);
            resolver.update(ScreenRecordManager.lastInsertedUri, values, queryArgs);
            RecorderLog2.info(TAG, "update succeed !!!");
        } catch (SQLiteException | IllegalStateException e) {
            // Update failures are only logged; the lookup below still runs and can fall back.
            RecorderLog2.error(TAG, "insert video SQLiteException or IllegalStateException");
        } catch (Exception e) {
            RecorderLog2.error(TAG, "insert video Exception");
        }

        String wherePath = filePath;
        // Looks up the _ID of the row whose _data column equals the file path; try-with-resources
        // closes the cursor on every exit.
        try (Cursor query = context.getContentResolver().query(
            Media.EXTERNAL_CONTENT_URI,
            new String[]{Video.VideoColumns._ID}, "_data=? ", new String[]{wherePath}, null)) {
            if (query != null) {
                RecorderLog2.info(TAG, "getColumnCount() = " + query.getColumnCount());
            }
            // Only the first match is used; for example, _ID 42 gives EXTERNAL_CONTENT_URI with
            // "42" appended.
            if(query != null && query.moveToFirst()) {
                int id = query.getInt(query.getColumnIndex(Video.VideoColumns._ID));
                RecorderLog2.info(TAG, "id = " + id);
                resultUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, "" + id);
            } else {
                RecorderLog2.error(TAG, "return EMPTY");
                resultUri = Uri.EMPTY;
            }
        } catch (IllegalArgumentException | IllegalStateException | SQLException e) {
            RecorderLog2.error(TAG, "getVideoUriByPath. " + e.getMessage());
            resultUri = Uri.EMPTY;
        }

        if (!resultUri.equals(Uri.EMPTY)) {
            RecorderLog2.info(TAG, ":doInBackground.uri = " + resultUri.toString());
        } else {
            // Fallback: request a scan, then reuse the id segment of lastInsertedUri. For example,
            // a lastInsertedUri ending in 42 yields the same external content URI the lookup would
            // have produced.
            ScreenRecorderUtil.scanFileToGallery(context, filePath);
            RecorderLog2.info(TAG, "yield mUri from _ID value in RealScreenRecord.sUri.");
            resultUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, ScreenRecordManager.lastInsertedUri.getLastPathSegment());
        }

        RecorderLog2.info(TAG, "insertFileToGalary end");

        callback.onFileInserted(resultUri, fileIndex);
        return null;
    }
}
