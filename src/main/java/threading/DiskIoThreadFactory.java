/*
 * ThreadFactory that gives each new thread a numbered name and otherwise leaves the Thread
 * defaults as they are.
 */
package threading;

import java.util.Locale;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the checker pool's threads in order.
 */
final class DiskIoThreadFactory implements ThreadFactory {
    private final AtomicInteger threadId = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        // getAndIncrement is atomic, so concurrent calls get distinct numbers from 0, as in
        // arch_disk_io_0 and arch_disk_io_1; Locale.ROOT keeps the digits ASCII.
        thread.setName(String.format(Locale.ROOT, "arch_disk_io_%d", threadId.getAndIncrement()));
        return thread;
    }
}
