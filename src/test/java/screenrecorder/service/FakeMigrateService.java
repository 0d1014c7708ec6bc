/*
 * A test binder that stands in for the parallel space's file migration service. onTransact decodes
 * each call by hand: it checks the interface token, records the sent Uri list and reads the
 * callback binder. If errorCode is set, it calls the callback once with a Bundle holding that
 * code. If errorCode is null it never answers, which lets a test reach the caller's timeout.
 * migrateFiles is never reached, because onTransact never hands off to the stub's own dispatch.
 */
package screenrecorder.service;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import fenlabex.MigrateFileCallback;
import fenlabex.MigrateFileManagerStub;

import java.util.ArrayList;
import java.util.List;

/** The parallel space's side: answers each migration with the error code it is given. */
public final class FakeMigrateService extends MigrateFileManagerStub {
    /**
     * The Integer is boxed so that null can mean "send no answer".
     */
    public Integer errorCode;
    public final List<Uri> received = new ArrayList<>();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        data.enforceInterface("com.hihonor.parallelspace.filemanager.fenlabex.IMigrateFileManager");
        // The transaction code is not checked, so every call is read as a migration with this
        // parcel layout.
        received.addAll(data.createTypedArrayList(Uri.CREATOR));
        IBinder callback = data.readStrongBinder();
        if (errorCode != null) {
            Parcel result = Parcel.obtain();
            result.writeInterfaceToken("com.hihonor.parallelspace.filemanager.fenlabex.IMigrateFileCallback");
            // The 1 is the marker that AIDL writes before a non-null parcelable argument, ahead of
            // the Bundle itself.
            result.writeInt(1);
            Bundle bundle = new Bundle();
            bundle.putInt("error_code", errorCode);
            bundle.writeToParcel(result, 0);
            // Transaction code 1 is IBinder.FIRST_CALL_TRANSACTION, the callback interface's first
            // method.
            callback.transact(1, result, Parcel.obtain(), 0);
        }
        // Without writeNoException, the caller's readException on the reply would not pass.
        reply.writeNoException();
        return true;
    }

    @Override
    public void migrateFiles(ArrayList list, MigrateFileCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
