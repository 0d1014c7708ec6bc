/*
 * Passes mouse-wheel scrolls from pointer devices to an OnScrollListener as the vertical axis
 * value times a factor. The factor is 1.0 until prepare reads the system's scaled vertical scroll
 * factor, so prepare should run before events arrive or the raw axis values go through. Other
 * events, or events with no listener set, return false.
 */
package motion;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import gesture.OnScrollListener;

/**
 * Turns mouse-wheel events into scroll calls on a listener.
 */
public class GenericMotionHelper {
    private final Context context;

    private int mode;

    private float scrollFactor = 1.0F;

    private OnScrollListener listener;

    public GenericMotionHelper(Context context) {
        this.context = context;
    }

    /**
     * Kept for the owner; the pager passes its page limit.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void prepare() {
        // The system factor turns wheel units into pixels; with a factor of 64, one notch of 1.0
        // becomes 64.
        scrollFactor = ViewConfiguration.get(context).getScaledVerticalScrollFactor();
    }

    public void setListener(OnScrollListener listener) {
        this.listener = listener;
    }

    /**
     * A wheel step from a pointer device goes to the listener as a scaled vertical velocity.
     */
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (listener == null || event.getAction() != MotionEvent.ACTION_SCROLL
                || !event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
            return false;
        }
        // The listener's return value is passed back, so it decides whether the event counts as
        // handled.
        return listener.onScroll(event.getAxisValue(MotionEvent.AXIS_VSCROLL) * scrollFactor);
    }
}
