/*
 * Remote interface that migrates a list of items and reports a result through a callback.
 */
package fenlabex;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface MigrateFileManager extends IInterface {

    void migrateFiles(ArrayList list, MigrateFileCallback callback) throws RemoteException;
}
