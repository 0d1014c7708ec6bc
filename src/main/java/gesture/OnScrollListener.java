/*
 * A callback for a wheel scroll; the return value decides whether the caller treats the event as
 * used.
 */
package gesture;

/**
 * Receives a wheel scroll; returns whether it was consumed.
 */
public interface OnScrollListener {
    boolean onScroll(float velocityY);
}
