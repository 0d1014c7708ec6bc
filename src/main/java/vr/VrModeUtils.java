/*
 * Process-wide static flags: a three-valued VR mode switch and a cached VR display that only
 * getVrDisplay refreshes; the other readers use the cache, and turning VR mode off also clears it.
 */
package vr;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.hihonor.screenrecorder.util.RecorderLog2;

/**
 * Tracks whether the recorder works in VR mode, and the VR display it then records.
 */
public final class VrModeUtils {
    /**
     * null until first set, so isInVrMode can tell never set from explicitly off; volatile makes
     * writes visible across threads.
     */
    private static volatile Boolean sVrModeOn = null;

    private static volatile Display sVrDisplay = null;

    private VrModeUtils() {
    }

    /**
     * Whether VR mode is on; defaultValue is the answer while no VR mode was ever set.
     */
    public static boolean isInVrMode(String tag, boolean defaultValue) {
        // Read once into a local so the null check and the unboxing see the same value if another
        // thread writes in between.
        Boolean vrModeOn = sVrModeOn;
        return vrModeOn == null ? defaultValue : vrModeOn;
    }

    public static boolean isVrModeOn(String tag) {
        return isInVrMode(tag, false);
    }

    public static void setVrModeOn(Context context) {
        sVrModeOn = true;
    }

    public static void setVrModeOff() {
        sVrModeOn = false;
        sVrDisplay = null;
    }

    /** The display of a connected VR headset (its name carries "VR"), or null. */
    public static Display getVrDisplay(Context context) {
        DisplayManager displayManager = context.getSystemService(DisplayManager.class);
        // The cache is cleared first, so a lookup that finds nothing also drops a display found
        // earlier.
        sVrDisplay = null;
        if (displayManager != null) {
            for (Display display : displayManager.getDisplays()) {
                // The default display is skipped and contains is case-sensitive; with several
                // matches the last one in getDisplays order wins.
                if (display.getDisplayId() != Display.DEFAULT_DISPLAY && display.getName() != null
                        && display.getName().contains("VR")) {
                    sVrDisplay = display;
                }
            }
        }
        RecorderLog2.info("VrModeUtils", "getVrDisplay " + sVrDisplay);
        return sVrDisplay;
    }

    public static boolean hasVrDisplay(String tag) {
        // Reflects only the last getVrDisplay or setVrModeOff, not the displays connected now.
        return sVrDisplay != null;
    }

    public static int getVrLayerStack() {
        Display display = sVrDisplay;
        // Without a cached display this returns DEFAULT_DISPLAY as the layer stack; getVrRotation
        // likewise falls back to 0.
        return display == null ? Display.DEFAULT_DISPLAY : display.getLayerStack();
    }

    public static int getVrRotation(int displayId) {
        Display display = sVrDisplay;
        return display == null ? 0 : display.getRotation();
    }
}
