/*
 * Tests for HwOutLineLayout with a child that implements OutlineDrawer. The first test checks that
 * only one child is kept, that clipping is switched off on the layout and its parent once
 * attached, and that one draw of the layout calls drawOutline exactly once. The second test runs
 * with native graphics and checks that the outline appears at the child's laid-out position on the
 * layout's canvas.
 */
package com.hihonor.uikit.hwcommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import shape.OutlineDrawer;

@RunWith(RobolectricTestRunner.class)
public class HwOutLineLayoutTest {
    /**
     * Counts drawOutline calls and paints a 4×4 red square at its own origin, so where the square
     * lands shows which translation the layout applied first.
     */
    static class OutlinedView extends View implements OutlineDrawer {
        int outlines;

        OutlinedView(Context context) {
            super(context);
        }

        @Override
        public void drawOutline(Canvas canvas) {
            outlines++;
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            canvas.drawRect(0, 0, 4, 4, paint);
        }
    }

    @Test
    public void keepsOneChildAndTurnsClippingOffOnItselfAndItsParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        HwOutLineLayout layout = new HwOutLineLayout(activity, null);
        OutlinedView child = new OutlinedView(activity);
        layout.addView(child, 50, 50);
        // The second addView does not add a child; the count stays at 1.
        layout.addView(new View(activity));
        assertEquals(1, layout.getChildCount());

        parent.addView(layout);
        // The clipping flags are read only after attaching, with the parent also in the hierarchy.
        activity.setContentView(parent);
        assertFalse(layout.getClipChildren());
        assertFalse(layout.getClipToPadding());
        assertFalse(parent.getClipChildren());
        assertFalse(parent.getClipToPadding());

        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        // The counter is reset so that only the explicit draw below is counted, not any draw that
        // attaching may have triggered.
        child.outlines = 0;
        layout.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(1, child.outlines);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void outlineIsDrawnOnTheLayoutsCanvasAtTheChildsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwOutLineLayout layout = new HwOutLineLayout(activity, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(50, 50);
        params.setMargins(20, 30, 0, 0);
        layout.addView(new OutlinedView(activity), params);
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        // The margins place the child at (20, 30), so the square covers 20–23 by 30–33 and (21,
        // 31) is red. (1, 1) stays empty, which shows the outline is not drawn at the layout's own
        // origin.
        assertEquals(Color.RED, bitmap.getPixel(21, 31));
        assertEquals(0, bitmap.getPixel(1, 1));
    }
}
