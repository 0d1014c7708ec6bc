package android.support.v4.media;

/**
 * String building helper: starts a StringBuilder with the given text.
 */
public final class g_2 {
    private g_2() {
    }

    public static StringBuilder a(String start) {
        return new StringBuilder(start);
    }
}
