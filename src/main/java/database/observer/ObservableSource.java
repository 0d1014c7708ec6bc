/*
 * Keeps a private DataSetObservable per instance; unregisterObserver forwards to it, so each
 * source object tracks its own observers.
 */
package database.observer;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class ObservableSource {
    private final DataSetObservable observable = new DataSetObservable();

    public final void unregisterObserver(DataSetObserver dataSetObserver) {
        observable.unregisterObserver(dataSetObserver);
    }
}
