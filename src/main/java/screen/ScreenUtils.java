/*
 * Reads the framework's status and navigation bar height dimensions and returns them as the top
 * and bottom of a Rect whose left and right are always 0.
 */
package screen;

import android.content.res.Resources;
import android.graphics.Rect;

/**
 * Screen measures for placing floating views.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * The thickness of the system bars at each edge (left, top, right, bottom), in pixels.
     */
    public static Rect getDisplayRect() {
        return new Rect(0, systemDimen("status_bar_height"), 0, systemDimen("navigation_bar_height"));
    }

    private static int systemDimen(String name) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier gives 0 for a name the system lacks, and that is reported as a 0 px bar
        // instead of failing.
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
