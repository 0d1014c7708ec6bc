/*
 * Lazily created process-wide singleton that answers main-thread checks through one
 * MainThreadChecker; double-checked locking on a volatile field builds only one instance even
 * under concurrent first calls.
 */
package threading;

public final class MainThreadGuard {

    private static volatile MainThreadGuard instance;
    private MainThreadChecker checker;

    public static MainThreadGuard getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MainThreadGuard.class) {
            if (instance == null) {
                instance = new MainThreadGuard();
            }
        }
        return instance;
    }

    private MainThreadGuard() {
        checker = new MainThreadChecker();
    }

    public final boolean isMainThread() {
        return checker.isOnMainThread();
    }
}
