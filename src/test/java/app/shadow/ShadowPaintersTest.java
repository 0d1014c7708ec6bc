/*
 * Draws shadow painters into real bitmaps and samples pixels to see where paint lands. One helper
 * builds a ShadowState around a 100x50 round rect with 12-pixel corners, a flags value and a
 * colour list that is set both as plain and as gradient colours. Another helper draws a painter
 * into a taller 100x80 bitmap and reports the strongest alpha found below the shape's bottom edge.
 * The tests cover RoundRectShadow, CircleShadow and EmptyShadow, and the direction of the gradient
 * fill.
 */
package app.shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.shapes.RoundRectShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * NATIVE graphics mode makes Canvas actually rasterise, so getPixel returns what was painted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowPaintersTest {
    private static ShadowState state(int flags, int... colors) {
        float[] radii = new float[8];
        Arrays.fill(radii, 12f);
        RoundRectShape shape = new RoundRectShape(radii, null, null);
        // resize fixes the outline at 100x50; the bounds check and the "below the outline" rows
        // both start from this size.
        shape.resize(100, 50);
        ShadowState state = new ShadowState();
        state.setShape(shape);
        state.setFlags(flags);
        state.setColors(colors);
        // The same colours go in as plain and as gradient colours, so the painter has them
        // whichever the flags select.
        state.setGradientColors(colors);
        return state;
    }

    private static int alphaBelowOutline(ShadowDrawer shadow) {
        // The bitmap is 30 rows taller than the 50-pixel shape, so paint that spills below it has
        // somewhere to land.
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        shadow.draw(new Canvas(bitmap));
        int alpha = 0;
        // Only the centre column x=50 is scanned, from row 51 down to 79; the highest alpha is
        // kept, so the result is 0 when nothing was drawn there.
        for (int y = 51; y < 80; y++) {
            alpha = Math.max(alpha, Color.alpha(bitmap.getPixel(50, y)));
        }
        return alpha;
    }

    @Test
    public void roundRectShadowSpillsBelowTheOutlineCircleStaysInItsClipEmptyPaintsNothing() {
        // With flags 1 and no colours, the bounds are expected to follow the 100-pixel shape
        // width, the radius to come from the 12-pixel corners, and some paint to appear below row
        // 50.
        RoundRectShadow roundRect = new RoundRectShadow(state(1));
        assertEquals(100f, roundRect.getBounds().width(), 0f);
        assertEquals(12f, roundRect.getRadius(), 0f);
        assertTrue(alphaBelowOutline(roundRect) > 0);
        Bitmap circle = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // The circle is drawn into a bitmap exactly the shape's size: the point (50,35) must be
        // painted, while the corner point (5,5), which lies outside a circle, must stay
        // transparent.
        new CircleShadow(state(0, Color.RED, Color.BLUE)).draw(new Canvas(circle));
        assertTrue(Color.alpha(circle.getPixel(50, 35)) > 0);
        assertEquals(0, Color.alpha(circle.getPixel(5, 5)));
        // EmptyShadow must leave the area below fully transparent, even with flags and a colour
        // set.
        assertEquals(0, alphaBelowOutline(new EmptyShadow(state(7, Color.RED))));
    }

    @Test
    public void gradientFillRunsFromFirstColourBottomLeftToLastTopRight() {
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        new RoundRectShadow(state(2, Color.RED, Color.BLUE)).draw(new Canvas(bitmap));
        // Both sample points lie inside the shape and clear of the 12-pixel corner curves. With
        // flags 2 and red then blue, red must dominate at bottom-left and blue at top-right, which
        // makes the gradient diagonal.
        int bottomLeft = bitmap.getPixel(15, 40);
        int topRight = bitmap.getPixel(85, 10);
        assertTrue(Color.red(bottomLeft) > Color.blue(bottomLeft));
        assertTrue(Color.blue(topRight) > Color.red(topRight));
    }
}
