package vr;

/**
 * Tracks whether the recorder works in VR mode.
 */
public final class VrModeUtils {
    private static volatile boolean sVrModeOn = false;

    private VrModeUtils() {
    }

    /**
     * Whether VR mode is on; defaultValue is the answer while no VR mode was ever set.
     */
    public static boolean isInVrMode(String tag, boolean defaultValue) {
        return sVrModeOn || defaultValue;
    }
}
