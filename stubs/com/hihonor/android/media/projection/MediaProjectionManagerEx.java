/*
 * Stand-in for the device maker's com.hihonor.android.media.projection.MediaProjectionManagerEx. On the
 * device it hands a privileged app the projection grant (an Intent carrying EXTRA_MEDIA_PROJECTION)
 * without asking the user. Off the device no projection service grants one, so the stand-in grants it
 * itself: the Intent carries a projection of its own, which the platform's
 * MediaProjectionManager.getMediaProjection accepts and which may capture audio and video.
 */
package com.hihonor.android.media.projection;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class MediaProjectionManagerEx {
    public static Intent createMediaProjection() {
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Grant().asBinder());
    }

    /** A granted projection: valid from its start until it is stopped, when its callbacks are told. */
    private static final class Grant extends IMediaProjection.Stub {
        private final List<IMediaProjectionCallback> callbacks = new ArrayList<>();
        private boolean stopped;

        @Override
        public synchronized void start(IMediaProjectionCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void stop() throws RemoteException {
            List<IMediaProjectionCallback> told;
            synchronized (this) {
                stopped = true;
                told = new ArrayList<>(callbacks);
            }
            for (IMediaProjectionCallback callback : told) {
                callback.onStop();
            }
        }

        @Override
        public boolean canProjectAudio() {
            return true;
        }

        @Override
        public boolean canProjectVideo() {
            return true;
        }

        @Override
        public boolean canProjectSecureVideo() {
            return false;
        }

        @Override
        public int applyVirtualDisplayFlags(int flags) {
            return flags;
        }

        @Override
        public synchronized void registerCallback(IMediaProjectionCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public synchronized void unregisterCallback(IMediaProjectionCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public ActivityOptions.LaunchCookie getLaunchCookie() {
            return null;
        }

        @Override
        public int getTaskId() {
            return -1;
        }

        @Override
        public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
        }

        @Override
        public void setTaskId(int taskId) {
        }

        @Override
        public synchronized boolean isValid() {
            return !stopped;
        }

        @Override
        public void notifyVirtualDisplayCreated(int displayId) {
        }
    }
}
