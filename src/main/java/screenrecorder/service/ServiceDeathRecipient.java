/*
 * Clears the manager's remote state interface when the connected binder dies; unlike the
 * disconnect callback, it starts no reconnection.
 */
package screenrecorder.service;

import android.os.IBinder;

import com.hihonor.screenrecorder.util.RecorderLog2;

final class ServiceDeathRecipient implements IBinder.DeathRecipient {

    final ServiceBinder owner;

    ServiceDeathRecipient(ServiceBinder owner) {
        this.owner = owner;
    }

    @Override
    public final void binderDied() {
        RecorderLog2.info("SystemUIServiceManager", "binder died!");
        owner.owner.mScreenRecordState = null;
    }
}
