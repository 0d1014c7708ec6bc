/*
 * Checks that an ObservableSource, here an empty anonymous subclass, throws IllegalStateException
 * when asked to unregister an observer it never registered.
 */
package database.observer;

import android.database.DataSetObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObservableSourceTest {
    @Test(expected = IllegalStateException.class)
    public void unregisteringAnObserverThatWasNeverRegisteredIsRefused() {
        new ObservableSource() { }.unregisterObserver(new DataSetObserver() { });
    }
}
