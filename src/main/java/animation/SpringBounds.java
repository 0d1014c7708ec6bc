/*
 * Two bounds of the range a spring moves within.
 */
package animation;

/**
 * The range a spring moves within.
 */
public final class SpringBounds {
    public float min;

    public float max;
}
