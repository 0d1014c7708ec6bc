/*
 * Turns mouse-wheel and rotary scrolls into steps of exactly +1 or -1 for a ProgressStepListener.
 * Rotary input is read from AXIS_SCROLL and negated; pointer input is read from AXIS_VSCROLL. Only
 * the sign is kept, so a fast wheel turn still moves one step per event. Events from other
 * sources, or with no listener set, are left unhandled.
 */
package gesture;

import android.content.Context;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import input.ProgressStepListener;

/**
 * Turns mouse-wheel and rotary-encoder scrolls into single value steps.
 */
public class GestureHelper {
    private ProgressStepListener valueListener;

    public GestureHelper(Context context) {
    }

    public void setValueListener(ProgressStepListener listener) {
        valueListener = listener;
    }

    /**
     * A scroll up (or a rotary turn clockwise) is one step up, the other way one step down. Other
     * events, and scrolls with no movement, are left unhandled.
     */
    public boolean handleGenericMotion(MotionEvent event) {
        if (valueListener == null || event.getAction() != MotionEvent.ACTION_SCROLL) {
            return false;
        }
        float value;
        if (event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
            // The rotary axis is negated so both sources end up with a positive value meaning one
            // step up.
            value = -event.getAxisValue(MotionEvent.AXIS_SCROLL);
        } else if (event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
            value = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        } else {
            return false;
        }
        // A zero value carries no direction, so it is passed back unhandled rather than sent as a
        // step.
        if (value == 0.0F) {
            return false;
        }
        // The size of the turn is dropped: 2.5 sends +1 and -0.3 sends -1; the key code is
        // KEYCODE_UNKNOWN because no key was pressed.
        valueListener.onProgressUpdate(value > 0.0F ? 1 : -1, KeyEvent.KEYCODE_UNKNOWN);
        return true;
    }
}
