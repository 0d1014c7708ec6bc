/*
 * Clears the owning manager's migration service proxy when the linked binder dies, so a later
 * migrateFile finds it null and calls connect again.
 */
package screenrecorder.service;

import android.os.IBinder;

import com.hihonor.screenrecorder.util.RecorderLog2;

final class BinderDeathListener implements IBinder.DeathRecipient {
    final MigrateServiceConnection connection;
    BinderDeathListener(MigrateServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void binderDied() {
        RecorderLog2.info("ParallelSpaceManager", "binder died!");
        this.connection.manager.mMigrateFileService = null;
    }
}
