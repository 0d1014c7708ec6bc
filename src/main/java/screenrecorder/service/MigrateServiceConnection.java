/*
 * Passes Android bind callbacks into the manager's fields. A connection registers a death
 * listener, stores the proxy and releases bindLatch, which bindService waits on. A disconnection
 * only clears the proxy.
 */
package screenrecorder.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.screenrecorder.util.RecorderLog2;
import fenlabex.MigrateFileManagerStub;

final class MigrateServiceConnection implements ServiceConnection {
    final ParallelSpaceManager manager;
    MigrateServiceConnection(ParallelSpaceManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        RecorderLog2.info("ParallelSpaceManager", "service connected!");
        // A null binder returns before the count-down, so bindService waits out its full timeout.
        if (iBinder == null) {
            return;
        }
        try {
            iBinder.linkToDeath(new BinderDeathListener(this), 0);
        } catch (RemoteException e) {
            RecorderLog2.error("ParallelSpaceManager", "linkToDeath bind fail!");
        }
        // The proxy is stored even when linkToDeath failed, and it is set before the count-down so
        // the waiting thread sees it.
        this.manager.mMigrateFileService = MigrateFileManagerStub.asInterface(iBinder);
        this.manager.bindLatch.countDown();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        RecorderLog2.info("ParallelSpaceManager", "service disconnected!");
        this.manager.mMigrateFileService = null;
    }
}
