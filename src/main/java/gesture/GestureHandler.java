/*
 * A scroll event goes to the ScaleListener only when a listener is set and Ctrl is held. The
 * vertical wheel value is then passed through unscaled, and its sign gives the zoom direction. All
 * other events return false so the view can handle them.
 */
package gesture;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Turns Ctrl + mouse wheel into zoom steps for its ScaleListener. The base registers no event, so
 * views only get a listener from handlers that do.
 */
public class GestureHandler {
    private ScaleListener scaleListener;

    public GestureHandler() {
    }

    /**
     * Returns null, so the base handler registers no event.
     */
    public Object getRegisteredEvent() {
        return null;
    }

    public void setScaleListener(ScaleListener listener) {
        scaleListener = listener;
    }

    public boolean handleMotionEvent(MotionEvent event) {
        // Ctrl is read from the event's meta state, so a wheel turn without Ctrl is left for
        // normal scrolling.
        if (scaleListener == null || event == null || event.getAction() != MotionEvent.ACTION_SCROLL
                || (event.getMetaState() & KeyEvent.META_CTRL_ON) == 0) {
            return false;
        }
        scaleListener.onScale(event.getAxisValue(MotionEvent.AXIS_VSCROLL), event);
        // Returning true marks the event as consumed even if the listener ignores the step.
        return true;
    }
}
