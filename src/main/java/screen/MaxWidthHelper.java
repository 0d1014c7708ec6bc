/*
 * Derives a maximum pixel width from the width and density given to calculate; the result is -1
 * before that, after init or reset, and whenever the margins leave no room.
 */
package screen;

import android.content.Context;

/**
 * Works out the widest a floating view may be: the screen width less a margin on each side.
 * The result is -1 until calculated.
 */
public class MaxWidthHelper {
    private int sideMargin;

    private int result = -1;

    public MaxWidthHelper(Context context) {
    }

    /**
     * The side margin in dp.
     */
    public void setSideMargin(int sideMargin) {
        this.sideMargin = sideMargin;
    }

    public void init(Context context) {
        reset();
    }

    public void reset() {
        result = -1;
    }

    public void calculate(Context context, int width, int height, float density) {
        int margin = Math.round(sideMargin * density);
        // Example: a 16 dp margin at density 2.75 rounds to 44 px, so width 1080 gives 992, while
        // any width of 88 or less gives -1.
        result = width > 2 * margin ? width - 2 * margin : -1;
    }

    public int getResult() {
        return result;
    }
}
