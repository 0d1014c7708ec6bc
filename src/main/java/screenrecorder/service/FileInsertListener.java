/*
 * One-method callback carrying the media store Uri of a stored recording and its file index.
 */
package screenrecorder.service;

import android.net.Uri;

/**
 * Told when a recorded file has been registered in the media store.
 */
public interface FileInsertListener {
    void onFileInserted(Uri uri, int fileIndex);
}
