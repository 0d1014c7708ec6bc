/*
 * Tests for HnDragShadowBuilder, run in native graphics mode so that drawn pixels can be read
 * back. The source views are solid-colour rectangles that are measured and laid out at fixed
 * sizes, and the layer bitmaps are solid fills. Each test asks onProvideShadowMetrics for the
 * shadow size and touch point, then draws with onDrawShadow into a bitmap of exactly that size and
 * samples pixels. The tests cover a single-view shadow, a three-layer list that spreads and then
 * stacks, and the size handed to initBitmapSize when the layers differ.
 */
package com.hihonor.uikit.hndragshadowbuilder.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HnDragShadowBuilderTest {
    /**
     * Measuring with exact specs and laying out at the origin gives the view a drawable size
     * without attaching it to a window.
     */
    private static View solidView(Activity activity, int color, int width, int height) {
        View view = new View(activity);
        view.setBackgroundColor(color);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    private static Bitmap solid(int color) {
        return solid(color, 100, 100);
    }

    private static Bitmap solid(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void thumbnailShadowIsTheViewInsideBlurredRingsAroundTheTouchPoint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = solidView(activity, Color.BLUE, 300, 200);
        HnDragShadowBuilder builder = new HnDragShadowBuilder(activity, view, 1, 0);
        builder.setNeedStateIconInInitialApp(false);
        builder.setNeedChangeTransparentWhenUnacceptable(true);
        builder.setSystemShadowType(3);
        builder.initShadowPosition(1, 2);

        Point size = new Point();
        Point touch = new Point();
        builder.onProvideShadowMetrics(size, touch);
        // The 300×200 view grows by 60 on every side to 420×320, which matches the top view offset
        // of (60, 60). The touch point is the centre, (210, 160).
        assertEquals(new Point(420, 320), size);
        assertEquals(new Point(210, 160), touch);
        assertEquals(1.1f, builder.getScale(), 0f);
        assertEquals(new Point(60, 60), builder.getTopViewOffset());

        Bitmap shadow = Bitmap.createBitmap(420, 320, Bitmap.Config.ARGB_8888);
        builder.onDrawShadow(new Canvas(shadow));
        int centre = shadow.getPixel(210, 160);
        // The centre is the blue view drawn with alpha about 242 (±1) rather than fully opaque.
        assertEquals(242, Color.alpha(centre), 1);
        assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 20);
        // x = 50 lies inside the 60-pixel margin, outside the view, yet it still has some alpha
        // from the ring around the view. The far corner stays fully transparent.
        assertTrue(Color.alpha(shadow.getPixel(50, 160)) > 0);
        assertEquals(0, shadow.getPixel(0, 0));

        // After recycleBitmap, drawing again leaves even the centre transparent, so the view
        // content is no longer drawn.
        builder.recycleBitmap();
        Bitmap after = Bitmap.createBitmap(420, 320, Bitmap.Config.ARGB_8888);
        builder.onDrawShadow(new Canvas(after));
        assertEquals(0, after.getPixel(210, 160));
    }

    @Test
    public void stackedShadowGrowsOverEveryLayerAndLayersSlideOntoTheTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HnDragShadowBuilder builder = new HnDragShadowBuilder(activity,
                solidView(activity, Color.RED, 100, 100), 3, HnDragShadowBuilder.SHADOW_TYPE_LIST);
        // Index 0 is the top layer (red). Green and blue are layers 1 and 2, which the deviations
        // below place.
        builder.setMultiBitmap(new Bitmap[]{solid(Color.RED), solid(Color.GREEN), solid(Color.BLUE)});
        // Two entries: the offsets of layers 1 and 2 from the top layer's centre.
        builder.setBitmapsDeviations(new int[][]{{-200, 0}, {0, 150}});

        Point size = new Point();
        Point touch = new Point();
        builder.onProvideShadowMetrics(size, touch);
        // The top layer's centre is the touch point (310, 110). Layer 1 sits 200 to the left at
        // (110, 110), and layer 2 sits 150 lower at (310, 260). The superscript at (360, 60) is
        // the top layer's top-right corner: 310 + 50 and 110 − 50.
        assertEquals(new Point(480, 370), size);
        assertEquals(new Point(310, 110), touch);
        assertEquals(new Point(360, 60), builder.getSuperscriptPosition());

        Bitmap spread = Bitmap.createBitmap(480, 370, Bitmap.Config.ARGB_8888);
        builder.onDrawShadow(new Canvas(spread));
        // Each colour is sampled at its own layer's centre, which shows the layers are drawn
        // spread apart.
        assertTrue(Color.green(spread.getPixel(110, 110)) > 200);
        assertTrue(Color.blue(spread.getPixel(310, 260)) > 200);
        assertTrue(Color.red(spread.getPixel(310, 110)) > 200);

        // An offset fraction of 1 slides the lower layers all the way onto the top layer, so their
        // spread positions are empty afterwards. Layer 0 is also given the params (0f, 1f).
        builder.setOffsetFraction(1f);
        builder.setLayerAnimatedParams(0, 0f, 1f);
        Bitmap stacked = Bitmap.createBitmap(480, 370, Bitmap.Config.ARGB_8888);
        builder.onDrawShadow(new Canvas(stacked));
        assertEquals(0, Color.alpha(stacked.getPixel(110, 110)));
        assertEquals(0, Color.alpha(stacked.getPixel(310, 260)));
        // With the top layer faded out, the lower layers show where it was.
        int under = stacked.getPixel(310, 110);
        assertTrue(Color.alpha(under) > 0 && Color.red(under) < 100);
    }

    @Test
    public void shadowSizeComesFromTheTopLayerOfUnequalLayers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] shadowSize = new int[2];
        HnDragShadowBuilder builder = new HnDragShadowBuilder(activity,
                solidView(activity, Color.RED, 100, 100), 3, HnDragShadowBuilder.SHADOW_TYPE_LIST) {
            // The override records the size the builder chooses instead of running the normal
            // sizing.
            @Override
            public void initBitmapSize(int width, int height) {
                shadowSize[0] = width;
                shadowSize[1] = height;
            }
        };
        builder.setMultiBitmap(new Bitmap[]{solid(Color.RED, 120, 90), solid(Color.GREEN, 80, 60),
                solid(Color.BLUE, 60, 40)});
        // The reported size is that of the first bitmap, 120×90, not the largest or the smallest.
        assertArrayEquals(new int[]{120, 90}, shadowSize);
    }
}
