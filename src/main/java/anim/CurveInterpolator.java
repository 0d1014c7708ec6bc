/*
 * Maps animation time to progress along an ease cubic Bezier. Bisection first finds the curve
 * parameter t whose x equals the input time, and the curve's y at that t is then returned.
 */
package anim;

import android.animation.TimeInterpolator;

/**
 * The standard ease curve, a cubic Bezier from (0, 0) to (1, 1) with control points (0.2, 0)
 * and (0.2, 1).
 */
public class CurveInterpolator implements TimeInterpolator {
    private static final float X1 = 0.2F;

    private static final float X2 = 0.2F;

    /**
     * Evaluates one coordinate of a cubic Bezier whose end points are 0 and 1. p1 and p2 are that
     * coordinate's two control values.
     */
    private static float bezier(float t, float p1, float p2) {
        float u = 1.0F - t;
        return 3.0F * u * u * t * p1 + 3.0F * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0.0F || input >= 1.0F) {
            return input <= 0.0F ? 0.0F : 1.0F;
        }
        // x(t) rises monotonically, so bisection finds the t whose x is the input.
        float low = 0.0F;
        float high = 1.0F;
        float t = input;
        // After 24 halvings the bracket is narrower than 2^-24, which is about 6e-8. For an input
        // of 0.5, the first midpoint gives x(0.5) = 0.075 + 0.075 + 0.125 = 0.275, which is below
        // the input, so low moves up to 0.5.
        for (int i = 0; i < 24; i++) {
            t = (low + high) / 2.0F;
            if (bezier(t, X1, X2) < input) {
                low = t;
            } else {
                high = t;
            }
        }
        // The y control values are 0 and 1, which gives y = 3·(1−t)·t² + t³.
        return bezier(t, 0.0F, 1.0F);
    }
}
