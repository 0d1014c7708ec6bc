/*
 * Tells whether the calling thread is the main looper's thread by comparing thread identity with
 * Thread.currentThread().
 */
package threading;

import android.os.Looper;

import java.util.concurrent.Executors;

public final class MainThreadChecker {

    private final Object lock = new Object();

    public MainThreadChecker() {
        Executors.newFixedThreadPool(4, new DiskIoThreadFactory());
    }

    public final boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
