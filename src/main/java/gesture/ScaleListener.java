/*
 * A callback for a zoom step; a GestureHandler passes the raw wheel value as the factor.
 */
package gesture;

import android.view.MotionEvent;

/**
 * Told of each zoom step a GestureHandler recognises; the sign of factor gives the direction.
 */
public interface ScaleListener {
    void onScale(float factor, MotionEvent event);
}
