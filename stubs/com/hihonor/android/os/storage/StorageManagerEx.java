/*
 * Stand-in for the device maker's com.hihonor.android.os.storage.StorageManagerEx: hands on to
 * the platform's hidden StorageManager.registerListener / unregisterListener.
 */
package com.hihonor.android.os.storage;

import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;

public class StorageManagerEx {
    public static void registerStorageEventListener(StorageManager manager, StorageEventListenerEx listener) {
        manager.registerListener(listener.listener);
    }

    public static void unregisterStorageEventListener(StorageManager manager, StorageEventListenerEx listener) {
        manager.unregisterListener(listener.listener);
    }

    /** Storage state callback; the platform listener hands its calls on to it. */
    public abstract static class StorageEventListenerEx {
        final StorageEventListener listener = new StorageEventListener() {
            @Override
            public void onStorageStateChanged(String path, String oldState, String newState) {
                StorageEventListenerEx.this.onStorageStateChanged(path, oldState, newState);
            }
        };

        public void onStorageStateChanged(String path, String oldState, String newState) {
        }
    }
}
