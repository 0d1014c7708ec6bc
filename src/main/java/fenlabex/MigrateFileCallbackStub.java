/*
 * Binder-side receiver for the migration callback: it unpacks incoming onResult transactions and
 * hands the Bundle to the subclass, which only has to implement onResult.
 */
package fenlabex;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MigrateFileCallbackStub extends Binder implements MigrateFileCallback {

    static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

    static final String DESCRIPTOR = "com.hihonor.parallelspace.filemanager.fenlabex.IMigrateFileCallback";

    public MigrateFileCallbackStub() {
        // Registers this object under DESCRIPTOR so a same-process queryLocalInterface lookup
        // finds it directly.
        attachInterface(this, DESCRIPTOR);
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // Interface descriptor query
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onResult:
                data.enforceInterface(DESCRIPTOR);
                Bundle result;
                // A non-zero int means a Bundle follows; zero means the sender passed null, so no
                // Bundle data is read.
                if (0 != data.readInt()) {
                    result = Bundle.CREATOR.createFromParcel(data);
                } else {
                    result = null;
                }
                onResult(result);
                // Writing no exception lets the caller's readException return normally.
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
