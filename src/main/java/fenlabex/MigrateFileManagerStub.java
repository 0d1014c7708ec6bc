/*
 * Service-side base for the migration interface, holding its descriptor and transaction code and
 * turning raw binders into a MigrateFileManager.
 */
package fenlabex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class MigrateFileManagerStub extends Binder implements MigrateFileManager {

    public static final int STATUS_OK = 0;

    static final int TRANSACTION_migrateFiles = IBinder.FIRST_CALL_TRANSACTION;

    static final String DESCRIPTOR = "com.hihonor.parallelspace.filemanager.fenlabex.IMigrateFileManager";

    public static MigrateFileManager asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
        // A local object registered under DESCRIPTOR is returned directly; any other binder, such
        // as one from another process, is wrapped in a proxy.
        if (iin != null && (iin instanceof MigrateFileManager)) {
            return (MigrateFileManager) iin;
        }
        return new MigrateFileManagerProxy(binder);
    }
}
