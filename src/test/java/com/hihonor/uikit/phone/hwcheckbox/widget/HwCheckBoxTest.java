/*
 * Drives a checkbox through check, uncheck and disable, and reads its layered button drawable
 * after each step. laidOut attaches the box to an activity and runs the main looper, so the box
 * has a size before its layers are read. layers draws the box once, so its current state reaches
 * the layer bounds, levels and alphas, and then returns the LayerDrawable. Animations are advanced
 * by moving the paused main looper forward 200 ms.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;

import com.hihonor.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HwCheckBoxTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Setting the box as content and idling runs the pending layout pass, so the layers have a box
     * size to be placed in.
     */
    private HwCheckBox laidOut() {
        HwCheckBox box = new HwCheckBox(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(box);
        shadowOf(Looper.getMainLooper()).idle();
        return box;
    }

    private static LayerDrawable layers(HwCheckBox box) {
        // The 200 by 200 bitmap exists only to give draw a canvas; the result the test needs is in
        // the drawable's layers.
        box.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        return (LayerDrawable) box.getButtonDrawable();
    }

    @Test
    public void checkPlaysTheTickAndCircleAnimationThenUncheckFadesTheCircle() {
        HwCheckBox box = laidOut();
        box.setChecked(true);
        // idleFor moves the paused looper's clock forward 200 ms and runs the animation frames
        // posted up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        LayerDrawable layers = layers(box);
        // 10000 is the top of Drawable's 0 to 10000 level range, so the tick is fully drawn; 255
        // is full alpha.
        assertEquals(10000, layers.findDrawableByLayerId(R.id.tick_inner).getLevel());
        assertEquals(255, layers.findDrawableByLayerId(R.id.circle_bg).getAlpha());
        // The finished circle must have grown to the ring's intrinsic width.
        int ring = layers.findDrawableByLayerId(R.id.uncheck_ring).getIntrinsicWidth();
        assertEquals(ring, layers.findDrawableByLayerId(R.id.circle_bg).getBounds().width());
        // The tick sits inside the circle, so the checked box shows the circle around it.
        Rect tick = layers.findDrawableByLayerId(R.id.tick_inner).getBounds();
        Rect circle = layers.findDrawableByLayerId(R.id.circle_bg).getBounds();
        assertTrue(circle.contains(tick) && !circle.equals(tick));

        box.setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After the uncheck animation the circle has faded out completely, at alpha 0.
        assertEquals(0, layers(box).findDrawableByLayerId(R.id.circle_bg).getAlpha());
    }

    @Test
    public void disabledStatesUseTheStyledAlphas() {
        HwCheckBox box = laidOut();
        box.setEnabled(false);
        // Alphas here are on Drawable's 0 to 255 scale.
        assertEquals(76, layers(box).findDrawableByLayerId(R.id.uncheck_ring).getAlpha());
        box.setChecked(true);
        LayerDrawable layers = layers(box);
        assertEquals(51, layers.findDrawableByLayerId(R.id.circle_bg).getAlpha());
        // No looper time passes after setChecked in this test, yet the tick must already be at its
        // full level.
        assertEquals(10000, layers.findDrawableByLayerId(R.id.tick_inner).getLevel());
    }
}
