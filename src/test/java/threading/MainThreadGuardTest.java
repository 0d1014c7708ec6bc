/*
 * Checks that MainThreadGuard.getInstance always returns the same instance. isMainThread must be
 * true on the Robolectric test thread, which runs the main looper, and false on a newly started
 * worker thread.
 */
package threading;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MainThreadGuardTest {
    @Test
    public void onlyTheMainLooperThreadIsMain() throws InterruptedException {
        MainThreadGuard guard = MainThreadGuard.getInstance();
        assertSame(guard, MainThreadGuard.getInstance());
        assertTrue(guard.isMainThread());
        // The flag starts as true, so the assertion below passes only if the worker actually wrote
        // false; join makes the worker's write visible to this thread.
        AtomicBoolean onWorker = new AtomicBoolean(true);
        Thread worker = new Thread(() -> onWorker.set(guard.isMainThread()));
        worker.start();
        worker.join();
        assertFalse(onWorker.get());
    }
}
