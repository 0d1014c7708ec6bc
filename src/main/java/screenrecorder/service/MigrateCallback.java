/*
 * Receives the remote migration result. A null bundle or a nonzero error_code sets the manager's
 * status to 3. Code 0 leaves the value 2 set by migrateFile, which migrateFile then reads as
 * success.
 */
package screenrecorder.service;

import android.os.Bundle;
import android.os.IBinder;

import com.hihonor.screenrecorder.util.RecorderLog2;
import fenlabex.MigrateFileCallbackStub;

final class MigrateCallback extends MigrateFileCallbackStub {
    final ParallelSpaceManager manager;

    MigrateCallback(ParallelSpaceManager manager) {
        this.manager = manager;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final void onResult(Bundle bundle) {
        if (bundle == null) {
            RecorderLog2.error("ParallelSpaceManager", "result is null");
            this.manager.mMigrateStatus = 3;
        } else {
            int errCode = bundle.getInt("error_code");
            RecorderLog2.info("ParallelSpaceManager", "errCode:" + errCode);
            if (errCode != 0) {
                this.manager.mMigrateStatus = 3;
            }
        }
        // Unbinding comes before the count-down, so migrateFile's own later disconnect finds the
        // proxy already cleared and does nothing.
        this.manager.disconnect();
        this.manager.migrateLatch.countDown();
    }
}
