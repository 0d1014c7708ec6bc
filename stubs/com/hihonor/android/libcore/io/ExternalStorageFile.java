/*
 * Stand-in for the device maker's com.hihonor.android.libcore.io.ExternalStorageFile, a java.io.File
 * for paths on external storage.
 */
package com.hihonor.android.libcore.io;

import java.io.File;

public class ExternalStorageFile extends File {
    public ExternalStorageFile(String path) {
        super(path);
    }
}
