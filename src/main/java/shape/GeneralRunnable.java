package shape;

/**
 * A child view of HwOutLineLayout that draws its own outline after it is drawn.
 */
public interface GeneralRunnable {
    void drawOutline();
}
