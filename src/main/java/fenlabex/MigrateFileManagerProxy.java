/*
 * Client-side proxy that marshals a migrateFiles call into a Parcel and sends it over the wrapped
 * binder, waiting for the reply.
 */
package fenlabex;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

final class MigrateFileManagerProxy implements MigrateFileManager {

    private IBinder remote;

    MigrateFileManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void migrateFiles(ArrayList uris, MigrateFileCallback callback)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(MigrateFileManagerStub.DESCRIPTOR);
            // The list goes through writeTypedList, so each element must be Parcelable; a null
            // callback is sent as a null binder.
            _data.writeTypedList(uris);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Flags 0 makes the call block until the reply arrives; readException then rethrows
            // any exception the remote side reported.
            this.remote.transact(MigrateFileManagerStub.TRANSACTION_migrateFiles,
                    _data, _reply, 0x0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
