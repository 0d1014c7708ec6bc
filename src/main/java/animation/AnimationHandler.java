/*
 * Keeps one handler per thread, created lazily by getInstance, holding a map from callbacks to
 * long values and an ordered list of callbacks; removeCallback clears a callback from both.
 */
package animation;

import java.util.ArrayList;
import java.util.HashMap;

final class AnimationHandler {
    public static final ThreadLocal<AnimationHandler> sThreadLocal = new ThreadLocal<AnimationHandler>();
    private final HashMap<AnimationCallback, Long> callbackMap;
    private final ArrayList<AnimationCallback> callbacks;

    AnimationHandler() {
        callbackMap = new HashMap<AnimationCallback, Long>();
        callbacks = new ArrayList<AnimationCallback>();
        new FrameCallbackScheduler(this);
    }

    /**
     * The first call on a thread creates and stores a handler; later calls on that thread return
     * the same instance, and each other thread gets its own.
     */
    public static AnimationHandler getInstance() {
        if (sThreadLocal.get() == null) {
            sThreadLocal.set(new AnimationHandler());
        }
        return sThreadLocal.get();
    }

    public final void removeCallback(AnimationCallback callback) {
        callbackMap.remove(callback);
        int index = callbacks.indexOf(callback);
        if (index >= 0) {
            // The slot is set to null rather than removed, so the list size and the positions of
            // later callbacks stay unchanged.
            callbacks.set(index, null);
        }
    }
}
