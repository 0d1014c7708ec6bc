/*
 * Wraps a binder and sends one synchronous transaction per reportRecordState call, writing the
 * interface token and then the state int.
 */
package systemui;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the system UI's screen-record state interface: one blocking call carrying the
 * state code.
 */
public final class ScreenRecordStateProxy {
    private final IBinder remote;

    /**
     * Package-private, so callers get instances only through ScreenRecordStateStub.asInterface.
     */
    ScreenRecordStateProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return remote;
    }

    public void reportRecordState(int state) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ScreenRecordStateStub.DESCRIPTOR);
            data.writeInt(state);
            // Flags 0 make this a blocking call that waits for the remote reply.
            remote.transact(ScreenRecordStateStub.TRANSACTION_reportRecordState, data, reply, 0);
            // Rethrows, in this process, an exception the remote side wrote into the reply.
            reply.readException();
        } finally {
            // Both parcels go back to the pool in finally, also when transact or readException
            // throws.
            reply.recycle();
            data.recycle();
        }
    }
}
