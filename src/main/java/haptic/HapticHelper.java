/*
 * Holds a shared feedback mode and two ways to give feedback. Since tryVibrate always returns
 * false, a caller that falls back on false ends up using performHaptic.
 */
package haptic;

import android.view.View;

/**
 * Haptic feedback for the widgets.
 */
public final class HapticHelper {
    /**
     * The feedback mode in use; 0 is the platform's own feedback.
     */
    public static int feedbackMode;

    private HapticHelper() {
    }

    /**
     * Plays the device's own effect for the given pattern where the device has a haptic engine of
     * its own. Stock Android has none, so nothing is played and false is returned.
     */
    public static boolean tryVibrate(Object pattern) {
        return false;
    }

    public static boolean performHaptic(View view, int feedbackConstant) {
        // Returns whether the view performed the feedback; it can be false when haptics are turned
        // off.
        return view.performHapticFeedback(feedbackConstant);
    }
}
