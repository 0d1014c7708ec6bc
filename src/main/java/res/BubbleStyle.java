/*
 * Non-instantiable holder of a mutable static; bgRadius stays 0 until some code assigns it.
 */
package res;

/**
 * Style values shared by the value bubbles.
 */
public final class BubbleStyle {
    /**
     * Corner radius of the bubble background, in pixels.
     */
    public static int bgRadius;

    private BubbleStyle() {
    }
}
