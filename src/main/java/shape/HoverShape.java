package shape;

import android.graphics.drawable.GradientDrawable;

/**
 * Rounded background shape of a hoverable view.
 */
public class HoverShape extends GradientDrawable {
}
